/*
 * Shows a draggable list of filter names and lets a subclass save its own filter models when the
 * user applies. onCreate calls initFilter first, so subclasses fill filterNameList and their model
 * list before the adapter is built over filterNameList. The drag listener records where a drag
 * starts and, when it ends, moves the matching element of getFilterModelList() so that list tracks
 * the shown order. The apply button sets RESULT_OK, calls saveFilter and finishes, and any toolbar
 * menu item acts as back.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.gson.Gson
import com.valvorix.bi.R
import com.valvorix.bi.adapter.FilterAdapter
import kotlinx.android.synthetic.main.activity_filter.*
import org.koin.android.ext.android.inject

abstract class FilterActivity<T> : BaseActivity() {
    companion object

    /**
     * Names the adapter displays; subclasses fill this in initFilter, which runs before the
     * adapter is created from it.
     */
    protected val filterNameList: ArrayList<String> = ArrayList()

    protected val gson: Gson by inject()
    private lateinit var adapter: FilterAdapter

    private val onItemDragListener = object : OnItemDragListener {
        // Index at which the current drag began; it stays -1 until the first drag starts.
        private var old = -1
        override fun onItemDragStart(holder: RecyclerView.ViewHolder?, pos: Int) {
            old = pos
        }

        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder?,
            from: Int,
            target: RecyclerView.ViewHolder?,
            to: Int
        ) {
        }

        // Moves the dragged model to its new position so the model list follows the visible order
        override fun onItemDragEnd(holder: RecyclerView.ViewHolder?, to: Int) {
            // Dragging from 0 to 2 in [a, b, c]: o is a, removing it leaves [b, c], and adding at
            // 2 gives [b, c, a].
            val o = getFilterModelList()[old]
            getFilterModelList().remove(o)
            getFilterModelList().add(to, o)
        }
    }

    private val btnApplyOnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // The result is set before saveFilter and finish, so the caller receives RESULT_OK.
            setResult(RESULT_OK)
            saveFilter()
            finish()
        }
    }

    @LayoutRes
    override val layoutResource = R.layout.activity_filter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFilter()
        toolbar.inflateMenu(R.menu.menu_filter)
        toolbar.title = getString(R.string.toolbar_filter)
        // Every menu item goes back; returning false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener {
            onBackPressed()
            false
        }
        adapter = FilterAdapter(filterNameList)
        adapter.addHeaderView(
            getHeaderView().apply {
                findViewById<TextView>(R.id.tvTitle).setText(getTitleRes())
            }
        )
        rvFilter.layoutManager = LinearLayoutManager(this)
        // enableDragItem below needs this helper, which is built around the adapter so drags reach
        // it.
        val itemTouchHelper = ItemTouchHelper(ItemDragAndSwipeCallback(adapter))
        itemTouchHelper.attachToRecyclerView(rvFilter)
        adapter.enableDragItem(itemTouchHelper)
        adapter.setOnItemDragListener(onItemDragListener)
        rvFilter.adapter = adapter
        btnApply.setOnClickListener(btnApplyOnClickListener)

    }

    private fun getHeaderView(): View =
        layoutInflater.inflate(R.layout.item_header_filter, null, false)

    abstract fun getTitleRes(): Int
    abstract fun initFilter()
    abstract fun getFilterModelList(): ArrayList<T>
    abstract fun saveFilter()
}
