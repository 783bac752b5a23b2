/*
 * Lets the user pick a car brand and then one of its series, and hands the choice back to the
 * calling screen. onCreate reads the vehicle type from the "data" extra, builds the views and
 * lists in findView, and posts the brand request, plus the hot-brand request when a type is given.
 * Each server reply comes back through loadData, keyed by request path, and is parsed into a list
 * that its adapter already holds. Clicking a brand from the hot grid, history grid or full list
 * records it and requests its series. Clicking a series fills in the rest of resultParams, saves
 * the brand to history, and finishes with the result.
 */
package com.dordenex.yuegeche.ui.carmodel

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.adapter.IntentionAdapter
import com.dordenex.yuegeche.adapter.ItemAdapter
import com.dordenex.yuegeche.adapter.OnViewItemClickListener
import com.dordenex.yuegeche.adapter.SeriseAdapter
import com.dordenex.yuegeche.http.ApiClient
import com.dordenex.yuegeche.logging.Logger
import com.dordenex.yuegeche.obj.BrandObj
import com.dordenex.yuegeche.obj.SeriseObj
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.util.BarUtils
import com.dordenex.yuegeche.util.BrandComparator
import com.dordenex.yuegeche.widget.MyGridView
import com.dordenex.yuegeche.widget.Sliderbar

import java.util.Collections

/**
 *
 *     desc   : 品牌选择界面
 */
class BrandActivity : BaseActivity(), View.OnClickListener {

    private var comparator: Comparator<*>? = null
    private lateinit var parentLayout: RelativeLayout// 嵌套外布局
    private lateinit var backButton: ImageView// 返回键
    private lateinit var leftDrawer: LinearLayout// 左侧的抽屉布局
    private lateinit var historyLayout: LinearLayout// 历史布局
    private lateinit var hotLayout: LinearLayout// 热门布局
    private lateinit var searchDelLayout: LinearLayout// 搜索删除布局
    private lateinit var historyGrid: MyGridView// 历史网格布局
    private lateinit var hotGrid: MyGridView// 热门网格布局
    private lateinit var noBrandView: TextView// 无品牌限制
    private lateinit var listView: ListView// 热门，历史，品牌 列表
    private lateinit var drawerListView: ListView// 抽屉中的ListView
    private lateinit var sideBar: Sliderbar// 右侧搜索栏
    private lateinit var intentionAdapter: IntentionAdapter// 品牌适配器
    private lateinit var seriesAdapter: SeriseAdapter// 车系适配器
    private lateinit var hotAdapter: ItemAdapter// 热门品牌适配器
    private lateinit var historyAdapter: ItemAdapter// 历史品牌适配器
    /**
     * Each list is created once in findView and handed to its adapter, so the loaders change it in
     * place and call notifyDataSetChanged instead of assigning a new list.
     */
    private lateinit var brandList: ArrayList<BrandObj>// 品牌列表
    private var tempBrandObj: BrandObj? = null// 暂时使用,后期存放到历史品牌里
    private lateinit var hotList: ArrayList<BrandObj>// 热门品牌列表
    private lateinit var historyList: ArrayList<BrandObj>// 历史品牌列表
    private lateinit var seriseList: ArrayList<SeriseObj>// 车系列表
    private lateinit var textDialog: TextView// 屏幕中间显示字母
    private lateinit var drawerLayout: DrawerLayout// 侧滑drawer
    private lateinit var pinyinComparator: BrandComparator// 根据拼音对品牌排序
    private val requestCode = 1001
    private var selectedIndex: Int = -1// 侧滑菜单选中的
    /**
     * Read from the "data" extra in onCreate; when it is null or empty, the hot-brand request is
     * never sent.
     */
    private var dataType: String? = ""// 车辆类型
    /**
     * Click handlers fill the keys vtype, vbrand and vserial, and the whole map is returned to the
     * caller as the "data" extra.
     */
    private val resultParams = HashMap<String, Any>()// 返回给上一界面的参数

    /**
     * Returns the live map, so callers see every later change the click handlers make.
     */
    fun getResultParams(): HashMap<String, Any> {
        return resultParams
    }

    override fun initData() {

    }

    /**
     * 数据加载回调
     * 按接口地址解析品牌、车系、热门品牌数据
     */
    override fun loadData(data: String?, uri: String?) {
        // Paths are matched as exact strings, so each case must be spelled exactly like the path
        // passed to ApiClient.post in requestBrands, loadSeries or loadHotBrands; replies for any
        // other path are ignored.
        when (uri) {
            "/zs/v1/base/series/get" -> {
                onSeriesLoaded(data!!)
            }
            "zs/v1/base/brand/get" -> {
                onBrandListLoaded(data!!)
            }
        // 热门品牌数据解析
            "/zs/hotSearch/getHotBrandSearching/v1_0" -> {
                onHotBrandsLoaded(data!!)
            }
            else -> {

            }
        }
    }

    /**
     * The TypeToken keeps the element type for Gson. The parsed brands are appended and the whole
     * list is then re-sorted with pinyinComparator, so the sidebar's letter lookup sees sorted
     * order. A second reply would append the same brands again.
     */
    fun onBrandListLoaded(data: String?) {
        brandList.addAll(Gson().fromJson<ArrayList<BrandObj>>(data, object : TypeToken<ArrayList<BrandObj>>() {}.type))
        Collections.sort(brandList, pinyinComparator)
        intentionAdapter.notifyDataSetChanged()
    }

    /**
     * The hot section of the header is shown only when the list holds at least one brand.
     */
    fun onHotBrandsLoaded(data: String?) {
        hotList.addAll(Gson().fromJson<ArrayList<BrandObj>>(data, object : TypeToken<ArrayList<BrandObj>>() {}.type))
        hotAdapter.notifyDataSetChanged()
        if (hotList.size > 0)
            hotLayout.visibility = View.VISIBLE
        else
            hotLayout.visibility = View.GONE
    }

    /**
     * Appends to the shown history without changing historyLayout's visibility.
     */
    fun addHistoryBrands(data: ArrayList<BrandObj>?) {
        historyList.addAll(data!!)
        historyAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces the drawer list on each reply and puts a "不限车系" entry first. For example, 3 series
     * from the server give a list of 4, with the real series at positions 1 to 3.
     */
    fun onSeriesLoaded(data: String?) {
        val series = Gson().fromJson<ArrayList<SeriseObj>>(data, object : TypeToken<ArrayList<SeriseObj>>() {}.type)
        val seriseObj = SeriseObj()
        seriseObj.setSeriesName("不限车系")
        seriseList.clear()
        seriseList.add(seriseObj)
        seriseList.addAll(series)
        seriesAdapter.notifyDataSetChanged()
    }

    /**
     * Must run before any reply reaches loadData, because it sets the lateinit lists and adapters
     * that the loaders use. The header's grids are wired before addHeaderView attaches the header
     * to listView.
     */
    fun findView() {
        parentLayout = findViewById(R.id.rl_parent)
        backButton = findViewById(R.id.iv_back)// 退出
        backButton.setOnClickListener(this)
        leftDrawer = findViewById(R.id.left_drawer)
        sideBar = findViewById(R.id.sideBar)// 品牌选择的侧边栏
        textDialog = findViewById(R.id.text_dialog)
        listView = findViewById(R.id.lv_list)// 列表显示品牌
        drawerListView = findViewById(R.id.lv_drawerlist)// 列表显示车系
        sideBar.setTextDialog(textDialog)
        // 品牌列表
        brandList = arrayListOf()
        // 车系列表
        seriseList = arrayListOf()
        // 历史品牌列表
        historyList = arrayListOf()
        // 热门品牌列表
        hotList = arrayListOf()
        // 初始化列表头部
        val headerView = LayoutInflater.from(this).inflate(R.layout.brand_title, null)
        // These views are looked up on headerView rather than through the activity, because the
        // header is not yet part of the window.
        noBrandView = headerView.findViewById(R.id.no_brand)// 无品牌限制
        noBrandView.setOnClickListener(this)
        historyLayout = headerView.findViewById(R.id.ll_history)// 历史品牌布局
        hotLayout = headerView.findViewById(R.id.ll_hot)// 热门品牌布局
        searchDelLayout = headerView.findViewById(R.id.ll_search_del)// 删除搜索
        searchDelLayout.setOnClickListener(this)
        historyGrid = headerView.findViewById(R.id.mgv_history)// 历史品牌网格布局
        hotGrid = headerView.findViewById(R.id.mgv_hot)// 热门品牌网格布局
        hotAdapter = ItemAdapter(this, hotList, R.layout.item_grid)
        hotGrid.setAdapter(hotAdapter)
        // The grid has no header, so position indexes hotList directly.
        hotGrid.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerLayout.h(leftDrawer)// 打开侧滑抽屉
                loadSeries(selectedIndex, hotList[position].tid)
                // tempBrandObj is what gets written to history when a series is picked.
                tempBrandObj = hotList[position]
                resultParams.put("vtype", dataType!!)
                resultParams.put("vbrand", hotList[position].name)
            }
        })

        // 获取历史品牌信息
        getHistoryBrands()?.let {
            historyList.addAll(it)
        }
        if (historyList.size > 0)
            historyLayout.visibility = View.VISIBLE
        else
            historyLayout.visibility = View.GONE
        historyAdapter = ItemAdapter(this, historyList, R.layout.item_grid)
        historyGrid.setAdapter(historyAdapter)
        historyGrid.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                drawerLayout.h(leftDrawer)// 打开侧滑抽屉
                loadSeries(selectedIndex, historyList[position].tid)
                tempBrandObj = historyList[position]
                resultParams.put("vtype", dataType!!)
                resultParams.put("vbrand", historyList[position].name)
            }
        })

        // 初始化列表头部结束
        listView.addHeaderView(headerView)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Locked closed so a swipe cannot open the drawer; only the click handlers below change
        // it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)// 锁紧抽屉
        drawerLayout.setScrimColor(Color.TRANSPARENT)//取消阴影
        intentionAdapter = IntentionAdapter(this, brandList, R.layout.item_intention)
        listView.setAdapter(intentionAdapter)
        seriesAdapter = SeriseAdapter(this, seriseList, R.layout.item_intention)
        drawerListView.setAdapter(seriesAdapter)

        sideBar.setOnTouchLitterChangedListener(object : Sliderbar.OnTouchLitterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The first character of the touched letter is mapped to an adapter position, and
                // -1 means no brand starts with it. One is added because listView's header takes
                // row 0: a brand at adapter position 4 sits at list row 5.
                val position = intentionAdapter.positionOf(s[0])
                if (position != -1) {
                    listView.setSelection(position + 1)
                }
            }
        })
        // 品牌点击事件处理
        intentionAdapter.setOnItemClickListener(object : OnViewItemClickListener {
            // This listener belongs to the adapter, so position indexes brandList without the
            // header offset.
            override fun onItemClick(view: View, position: Int) {
                drawerLayout.h(leftDrawer)
                loadSeries(selectedIndex, brandList[position].tid)
                tempBrandObj = brandList[position]
                resultParams.put("vtype", dataType!!)
                resultParams.put("vbrand", brandList[position].name)
            }
        })
        seriesAdapter.setOnItemClickListener(object : OnViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Position 0 is the placeholder from onSeriesLoaded, so picking it returns "不限车系"
                // as vserial.
                drawerLayout.i(leftDrawer)
                resultParams.put("vserial", seriseList[position].seriesName)
                // History changes only if a brand was clicked first. addToHistory changes
                // historyList in place, and the result is then saved through setHistoryBrands.
                tempBrandObj?.let {
                    setHistoryBrands(addToHistory(historyList, it))
                }
                val intent = Intent()
                intent.putExtra("data", resultParams)
                // The no-brand branch of onClick uses this same result code, so the caller reads
                // both outcomes the same way.
                setResult(21081, intent)
                finish()
            }
        })
    }

    /**
     * 更新历史列表，将点击的品牌加入到历史列表中
     * 最多保留5个历史品牌
     */
    fun addToHistory(history: ArrayList<BrandObj>, tempBrand: BrandObj): ArrayList<BrandObj> {
        // Moves the brand to the front, matching on tid, and keeps at most 5 entries. For example,
        // with [A,B,C,D,E], picking C gives [C,A,B,D,E], and picking new F gives [F,A,B,C,D] after
        // E is dropped. On an empty list the range 0..-1 is empty and the brand is simply added.
        // The same list object is returned.
        for (i in 0..(history.size - 1)) {
            Logger.error("i", i.toString())
            if (history[i].tid.equals(tempBrand.tid)) {
                history.removeAt(i)// 如果已经包含了当前品牌，则移除此品牌
                break
            }
        }
        history.add(0, tempBrand)
        if (history.size > 5)
            history.removeAt(history.size - 1)
        return history
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brand)
        // Translucent status and navigation bars are used only on API 23 or higher and only when
        // there is no navigation bar.
        if (!BarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            BarUtils.setLightStatusBar(this)
        }
        dataType = getIntent().getStringExtra("data")
        pinyinComparator = BrandComparator()
        // findView has to run before the requests go out, since their replies fill the lists it
        // creates.
        findView()
        requestBrands()
        if (!TextUtils.isEmpty(dataType))
            loadHotBrands()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            // Whenever the translucent-status flag is set, whether here or elsewhere, the status
            // bar height is added to parentLayout's height, because the window then draws under
            // the status bar.
            if (winParams.flags and bits == bits) {
                val statusBarHeight = BarUtils.getStatusBarHeight(this)
                val params = parentLayout.layoutParams
                params.height += statusBarHeight
                parentLayout.layoutParams = params
            }
        }
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden before any of the cases below run.
        hideKeyboard(v)
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_search_del -> {
                clearHistory()
            }
            R.id.no_brand -> {
                // Returns "不限品牌" with an empty series, without touching tempBrandObj or history.
                resultParams["vtype"] = dataType!!
                resultParams["vbrand"] = "不限品牌"
                resultParams["vserial"] = ""
                val intent = Intent()
                intent.putExtra("data", resultParams)
                setResult(21081, intent)
                finish()
            }
        }
    }

    /**
     * 清空历史记录
     */
    fun clearHistory() {
        // Passing null clears the stored history. The in-memory list is then emptied and the
        // section hidden.
        setHistoryBrands(null)
        historyList.clear()
        historyLayout.visibility = View.GONE
    }

    /**
     * 返回上一级
     */
    fun cancel() {
        // Finishes with RESULT_OK and no data extra, unlike the 21081 result used for real
        // selections.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * 所有品牌列表数据获取
     */
    fun requestBrands() {
        // The reply comes back through loadData under the same path string.
        val params = HashMap<String, String>()
        params["type"] = "che300"
        ApiClient.post(this, "zs/v1/base/brand/get", params, true)
    }

    /**
     * 二级菜单获取数据
     */
    private fun loadSeries(index: Int, brand: String) {
        // Only the type and the brand id are sent. Each reply replaces the drawer list through
        // onSeriesLoaded.
        val params = HashMap<String, String>()
        params["type"] = "che300"
        params["brandId"] = brand
        ApiClient.post(this, "/zs/v1/base/series/get", params)
    }

    /**
     * 热门品牌
     */
    fun loadHotBrands() {
        val params = HashMap<String, String>()
        // Sends the vehicle type as the type parameter. onCreate calls this only when dataType is
        // not empty.
        params["type"] = dataType!!
        ApiClient.post(this, "/zs/hotSearch/getHotBrandSearching/v1_0", params)
    }
}
