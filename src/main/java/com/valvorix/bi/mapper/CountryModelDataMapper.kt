/*
 * Maps country data into two model types. Tournament and tournament-search fragments become
 * NewCountryModel through private per-item helpers, while CountryEntity objects become
 * CountryModel.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.CountryEntity
import com.valvorix.bi.fragment.TournamentFragment
import com.valvorix.bi.fragment.TournamentSearchFragment
import com.valvorix.bi.model.CountryModel
import com.valvorix.bi.model.NewCountryModel

class CountryModelDataMapper {
    private fun transformSearch(entity: TournamentSearchFragment.Country): NewCountryModel {
        return NewCountryModel(
            id = entity.id,
            name = entity.name
        )
    }

    /**
     * Input order and size are kept, and each country copies only its id and name.
     */
    fun transformListSearch(entityList: List<TournamentSearchFragment.Country>): List<NewCountryModel> {
        return entityList.map { transformSearch(it) }
    }

    private fun transform(entity: TournamentFragment.Country): NewCountryModel {
        return NewCountryModel(
            id = entity.id,
            name = entity.name
        )
    }

    fun transformList(entityList: List<TournamentFragment.Country>): List<NewCountryModel> {
        return entityList.map { transform(it) }
    }

    /**
     * A null list returns null rather than an empty list, unlike the fragment list methods;
     * otherwise a new ArrayList is filled in input order.
     */
    fun transform(entityList: List<CountryEntity>?): ArrayList<CountryModel>? {
        var countryModelArrayList: ArrayList<CountryModel>? = null
        if (entityList != null) {
            countryModelArrayList = ArrayList()
            for (countryEntity in entityList) {
                val countryModel = transform(countryEntity)
                if (countryModel != null) {
                    countryModelArrayList.add(countryModel)
                }
            }
        }
        return countryModelArrayList
    }

    /**
     * Returns null only for a null entity; otherwise id and name are passed positionally to
     * CountryModel.
     */
    fun transform(entity: CountryEntity?): CountryModel? {
        var countryModel: CountryModel? = null
        if (entity != null) {
            countryModel = CountryModel(entity.id, entity.name)
        }
        return countryModel
    }
}
