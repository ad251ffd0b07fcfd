package com.valvorix.bi.adapter.forecast

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.App
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakerRatingDelegateTest
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakersRatingHeaderDelegate
import com.valvorix.bi.adapter.delegates.forecast.BlogListDelegate
import com.valvorix.bi.adapter.delegates.forecast.BlogListProgressDelegate
import com.valvorix.bi.adapter.delegates.forecast.BlogsListHeaderDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastListHeaderDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastNativeAdDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastPaywalledDelegate
import com.valvorix.bi.adapter.delegates.forecast.ForecastProgressDelegate
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.adapter.item.ProgressBlogItem
import com.valvorix.bi.adapter.item.forecast.BlogsHeaderItem
import com.valvorix.bi.adapter.item.forecast.BookmakersRatingHeaderItem
import com.valvorix.bi.adapter.item.forecast.ForecastListHeaderItem
import com.valvorix.bi.adapter.item.forecast.ForecastProgressItem
import com.valvorix.bi.holders.BlogItemHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.utils.PreferenceUtils
import java.util.LinkedList

class AllForecastAdapter(utils: PreferenceUtils,
                         openForecastListener: (ForecastModel, Int) -> Unit,
                         forecastComplaintListener: (ForecastModel) -> Unit,
                         likeForecastListener: (ForecastModel, Boolean) -> Unit,
                         openProfileListener: (ForecastModel) -> Unit,
                         openMatchListener: (NewMatchModel) -> Unit,
                         shareForecastListener: (ForecastModel) -> Unit,
                         makeBetForecastListener: (ForecastModel) -> Unit,
                         openSponsorLinkListener: (AdsModel, String) -> Unit,
                         expandForecastListener: (Boolean, Int) -> Unit,
                         openBlogListener: (BlogPostModel, Int, BlogItemHolder) -> Unit,
                         bookmakerCardClickListener: (BookmakerModel, Int) -> Unit,
                         seeAllBookmakersListener: () -> Unit,
                         seeAllBlogsListener: (String) -> Unit,
                         buySubscriptionListener: (ForecastModel) -> Unit)
  : ListDelegationAdapter<MutableList<Any>>() {

  private var isProgress = false//показываем ли мы загрузку
  private var loader = false
  private var nativeAdsModel: AdsModel? = null

  init {

    items = mutableListOf()//список с нашими элементами

    //обратите внимание на то как формировать список диллегатов!
    delegatesManager.addDelegate(ForecastDelegate(utils, false, openForecastListener, forecastComplaintListener,//диллегат для стнадартных прогнозов
      likeForecastListener, openProfileListener, openMatchListener, shareForecastListener,
      makeBetForecastListener, openSponsorLinkListener, expandForecastListener))
    delegatesManager.addDelegate(ForecastPaywalledDelegate(false, openProfileListener,
      openMatchListener,
      buySubscriptionListener))//диллегат для платных прогнозов
    delegatesManager.addDelegate(BlogListDelegate(utils, openBlogListener, seeAllBlogsListener))
    delegatesManager.addDelegate(BookmakerRatingDelegateTest(bookmakerCardClickListener, utils.abBookmakerWidgetType == 1))//диллегат для блока с рейтингом букмекеров
    delegatesManager.addDelegate(BookmakersRatingHeaderDelegate(seeAllBookmakersListener))//диллегат для хидера для блока с рейтингом букмекеров
    delegatesManager.addDelegate(ForecastListHeaderDelegate())//диллегат для хидера прогнозов
    delegatesManager.addDelegate(ForecastProgressDelegate())//диллегат для загрузки прогнозов
    delegatesManager.addDelegate(BlogListProgressDelegate())//диллегат для загрузки блогов
    delegatesManager.addDelegate(BlogsListHeaderDelegate(seeAllBlogsListener))//диллегат для хидера блогов
    delegatesManager.addDelegate(ForecastNativeAdDelegate(openSponsorLinkListener))// спонсорская реклама на странице прогнозов
    delegatesManager.addDelegate(LoaderDelegate())//диллегат для отрисовки загрузки
    // диллегат для запасных вариантов
    delegatesManager.setFallbackDelegate(FallbackDelegate())
  }

  fun hasProgress(): Boolean {
    return isProgress
  }

  fun hasLoader(): Boolean {
    return loader
  }

  fun addBlogPosts(model: BlogPostGroupModel) {
    // The copy is taken before any change, because the diff compares this old snapshot with the
    // mutated items.
    val dif = items.toList()//формируем массив старых данных, для сравнения
    model.needToRefresh = true
    items.add(BlogsHeaderItem())
    items.add(model)
    dispatchUpdates(dif)//говорим, что менять
  }

  fun addBooks(model: BookmakersListModel) {
    val dif = items.toList()//формируем массив старых данных, для сравнения
    //для авторизованного пользователя, зашедшего больше 4 раз, ставим блок после пятого прогноза, иначе после блогов

    val position = if (App.instance.user?.userId != null
      && App.instance.countEnteringApp > 4 && this.fifthForecastPosition != -1)
      this.fifthForecastPosition
    else
      positionAfterBlogs

    // The header goes right after the chosen anchor and the block after it. With no blog group,
    // positionAfterBlogs is 0, so the block lands at indices 1 and 2; the list must already hold
    // at least position + 1 items.
    items.add(position + 1, BookmakersRatingHeaderItem())
    items.add(position + 2, model)

    dispatchUpdates(dif)//говорим, что менять
  }

  fun addForecastsHeader() {
    val dif = items.toList()//формируем массив старых данных, для сравнения
    items.add(ForecastListHeaderItem())
    dispatchUpdates(dif)//говорим, что менять
  }

  fun addData(data: List<ForecastModel>) {//добавить данные

    val dif = items.toList()//формируем массив старых данных, для сравнения

    var list: List<Any> = data

    // Ads go in only when a page holds at least 20 forecasts; smaller pages get none. Each insert
    // shifts the rest, so the same ad object lands at 4, 9, 14 and 19, after every four forecasts:
    // a 20-item page becomes 24 items.
    if (isAdAvailable(nativeAdsModel) && data.size >= 20) {
      list = LinkedList<Any>(data)
      for (i in 4..19 step 5) list.add(i, nativeAdsModel as AdsModel)
    }

    items.addAll(list)

    dispatchUpdates(dif)//говорим, что менять
  }

  fun setNativeAd(adsModel: AdsModel) {
    nativeAdsModel = adsModel
  }

  fun addLoader() {//добавить загрузку
    // The flag keeps a second loader from being appended.
    if (!hasLoader()) {
      val dif = items.toList()//формируем массив старых данных, для сравнения

      items.add(LoaderItem())

      loader = true

      dispatchUpdates(dif)//говорим, что менять
    }
  }

  fun removeLoader() {
    if (hasLoader()) {
      val dif = items.toList()//формируем массив старых данных, для сравнения

      loader = false

      // Assumes the LoaderItem is still the last item; anything appended after addLoader would be
      // removed instead.
      items.removeAt(items.size - 1)

      dispatchUpdates(dif)//говорим, что менять
    }
  }

  fun showProgress() {

    val dif = items.toList()//формируем массив старых данных, для сравнения

    // Existing rows are replaced by skeleton rows: one blog placeholder and two forecast
    // placeholders.
    items.clear()

    isProgress = true

    items.add(ProgressBlogItem())

    items.add(ForecastProgressItem())
    items.add(ForecastProgressItem())

    dispatchUpdates(dif)//говорим, что менять
  }

  fun hideProgress() {//убрать загрузку
    val dif = items.toList()//формируем массив старых данных, для сравнения

    isProgress = false

    // Clears everything, including any real data, not only the progress rows.
    items.clear()

    dispatchUpdates(dif)//говорим, что менять
  }

  fun removeAllItems() {
    val dif = items.toList()//формируем массив старых данных, для сравнения

    items.clear()

    dispatchUpdates(dif)//говорим, что менять
  }

  fun notifyRateTypeChanged() {
    // Full rebind because no item in the list changes, so a diff would report nothing to redraw.
    this.notifyDataSetChanged()
  }

  fun updateForecast(forecast: ForecastModel) {
    // The loop does not stop at the first match; every forecast with this id is replaced and
    // redrawn.
    for ((i, item) in items.withIndex()) {
      if (item is ForecastModel && item.id == forecast.id) {
        items[i] = forecast
        this.notifyItemChanged(i)
      }
    }
  }

  fun removeForecastDescription(i: Int) {
    if (items[i] is ForecastModel) (items[i] as ForecastModel).description = ""
    // Notifies even when the item is not a forecast; i must be a valid index.
    this.notifyItemChanged(i)
  }

  fun findFirstForecastPosition(): Int {
    for ((i, item) in items.withIndex()) if(item is ForecastModel) return i
    return -1
  }

  private val fifthForecastPosition: Int
    get() {
      var count = 0
      for (i in items.indices)
        // Counts forecasts only, so other rows do not shift the count; returns the index of the
        // fifth forecast, or -1 when there are fewer than five.
        if (items[i] is ForecastModel && ++count == 5)
          return i
      return -1
    }

  private val positionAfterBlogs: Int
    get() {

      for (i in items.indices) if (items[i] is BlogPostGroupModel) return i
      return 0

    }

  private fun dispatchUpdates(dif: List<Any>) {

    // Moves are not detected, so reordered items are dispatched as removes and inserts.
    val res = DiffUtil.calculateDiff(DiffCallback(items, dif), false)

    res.dispatchUpdatesTo(this)

  }

  companion object
}
