/*
 * Converts one native custom-template ad into an AdsModel for display. An AdsErrorEntity becomes
 * an empty AdsErrorModel, a null ad stays null, and any other ad has its named text and image
 * assets read into plain strings.
 */
package com.valvorix.bi.mapper

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.ads.AdsErrorEntity
import com.valvorix.bi.model.AdsErrorModel
import com.valvorix.bi.model.AdsModel

class AdsDataMapper {

    fun transform(nativeCustomTemplateAd: NativeCustomTemplateAd?): AdsModel? {
        // The AdsErrorEntity branch must come first: that type is also matched by the else branch,
        // which would otherwise read assets from it.
        return when (nativeCustomTemplateAd) {
            is AdsErrorEntity -> AdsErrorModel()
            else -> nativeCustomTemplateAd?.run {
                // A missing text or image asset gives a null field rather than failing. Images are
                // kept only as their URI string, and the source ad itself is passed last.
                AdsModel(
                    getText("Provider")?.toString(),
                    getText("URL")?.toString(),
                    getImage("Image")?.uri?.toString(),
                    getText("Color")?.toString(),
                    getText("Text")?.toString(),
                    getText("Text_Color")?.toString(),
                    getImage("Secondary_Image")?.uri?.toString(),
                    getText("Secondary_Text")?.toString(),
                    getText("Secondary_Text_Color")?.toString(),
                    getText("Button_Title")?.toString(),
                    getText("Button_Title_Color")?.toString(),
                    getText("Button_Background_Color")?.toString(),
                    getText("Third_Text")?.toString(),
                    getText("Third_Text_Color")?.toString(),
                    getText("Third_Color")?.toString(),
                    getImage("Third_Image")?.uri?.toString(),
                    this
                )
            }
        }
    }
}
