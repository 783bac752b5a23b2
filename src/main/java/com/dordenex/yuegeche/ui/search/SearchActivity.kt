/*
 * Lets the user pick a search term by typing it, tapping a saved history tag or tapping a
 * hot-search tag. The term is then routed according to the mode integer read from the launching
 * intent. initData builds the history and hot lists, and findView wires the views and binds the
 * two tag layouts to those same list objects. onCreate requests the hot list, whose JSON reply
 * arrives in loadData and refills hotList in place. The carTypeView label, switched by the
 * dropdown, decides the vtype sent with every result, while history is kept newest-first,
 * deduplicated, capped and saved through setSearchHistory after each change.
 */
package com.dordenex.yuegeche.ui.search

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.logging.Logger
import com.dordenex.yuegeche.http.ApiClient
import com.dordenex.yuegeche.util.BarUtils
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.ui.carinfo.OldCarListActivity
import com.dordenex.yuegeche.ui.store.StoreAllActivity
import com.dordenex.yuegeche.widget.ContainsEmojiEditText
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.ArrayList
import java.util.HashMap

class SearchActivity : BaseActivity(), View.OnClickListener {

    private lateinit var rootLayout: RelativeLayout
    private lateinit var backView: TextView
    /**
     * Its text is the current car type: when it equals the label that tv_sec sets, results carry
     * vtype "sec_hd", and any other text gives "new".
     */
    private lateinit var carTypeView: TextView
    private lateinit var secondHandView: TextView
    private lateinit var newCarView: TextView
    private lateinit var clearHistoryLayout: LinearLayout
    private lateinit var carSelectLayout: LinearLayout
    private lateinit var chooseCarLayout: LinearLayout
    private lateinit var historyLayout: LinearLayout
    private lateinit var hotLayout: LinearLayout
    private lateinit var searchEdit: ContainsEmojiEditText
    private lateinit var historyTagLayout: TagFlowLayout
    private lateinit var hotTagLayout: TagFlowLayout
    /**
     * Saved searches, newest first; the history adapter holds this same list object, so it must
     * exist before findView and must be mutated in place rather than replaced.
     */
    private var historyList: ArrayList<String>? = null
    /**
     * Hot search terms from the server; parseHotList clears and refills this object in place so
     * the hot adapter, which holds it, sees the new data.
     */
    private var hotList: ArrayList<String>? = null
    /**
     * Mode from the intent: 0 returns the term with result code 21023, 1 opens OldCarListActivity
     * and stays open, 3 returns the term with result code 21080, and any other value opens
     * StoreAllActivity and finishes.
     */
    private var flagType: Int = 0

    /**
     * hideKeyboard runs for every click, before the view id is checked.
     */
    override fun onClick(v: View?) {
        hideKeyboard(v)
        when (v?.id) {
            R.id.tv_back -> this@SearchActivity.finish()
            R.id.ll_search_del -> {
                clearHistory()
            }
            // Picking a type closes the dropdown and reloads hot terms with "sec" or "new", which
            // differ from the "sec_hd"/"new" vtype values sent with results.
            R.id.tv_sec -> {
                carTypeView.text = "二手车"
                carSelectLayout.visibility = View.GONE
                requestHotSearch("sec")
            }
            R.id.tv_new -> {
                carTypeView.text = "新车"
                carSelectLayout.visibility = View.GONE
                requestHotSearch("new")
            }
            R.id.ll_choosecar -> {
                if (carSelectLayout.visibility == View.VISIBLE) {
                    carSelectLayout.visibility = View.GONE
                } else {
                    carSelectLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    fun clearHistory() {
        // 清空搜索历史并隐藏历史区域
        setSearchHistory(null);
        // The in-memory list is cleared too, since the history adapter reads from this same
        // object.
        historyList!!.clear()
        historyLayout.visibility = View.GONE
    }

    /**
     * Needs initData to have run first, because it dereferences historyList and hotList with !!
     * and hands them to the tag adapters.
     */
    fun findView() {
        rootLayout = findViewById(R.id.rl_parent)
        backView = findViewById(R.id.tv_back)
        backView.setOnClickListener(this)
        carTypeView = findViewById(R.id.tv_left)
        secondHandView = findViewById(R.id.tv_sec)
        secondHandView.setOnClickListener(this)
        newCarView = findViewById(R.id.tv_new)
        newCarView.setOnClickListener(this)
        chooseCarLayout = findViewById(R.id.ll_choosecar)
        chooseCarLayout.setOnClickListener(this)
        carSelectLayout = findViewById(R.id.ll_selectcar)
        clearHistoryLayout = findViewById(R.id.ll_search_del)
        clearHistoryLayout.setOnClickListener(this)
        historyLayout = findViewById(R.id.ll_history)
        hotLayout = findViewById(R.id.ll_hot)
        searchEdit = findViewById(R.id.et_searchName)
        // Only the IME search action is handled; returning true consumes it, while false leaves
        // other actions to default handling.
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var inputBoard: InputMethodManager = searchEdit.context?.
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputBoard.hideSoftInputFromWindow(currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
                // Trims when there are more than 7 entries: with 8 saved, the last is dropped to
                // leave 7, and the push below brings the list back to 8, so it stays at most 8
                // long.
                if (historyList!!.size > 7) {
                    historyList!!.removeAt(historyList!!.size - 1)
                }
                // Empty text is not saved to history but is still routed below by flagType.
                if (!TextUtils.isEmpty(searchEdit.text.toString())) {
                    setSearchHistory(pushHistoryItem(historyList!!, searchEdit.text.toString()))
                }
                // Same four-way routing by flagType as the history and hot tag listeners, so a
                // change to one branch must be mirrored in all three places.
                if (flagType == 0) {
                    returnSearchResult(searchEdit.text.toString())
                } else if (flagType == 1) {
                    // 直接跳转老车的列表页面
                    val params = HashMap<String, String>()
                    params.put("data", searchEdit.text.toString())
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    // There is no finish() here, so this screen stays on the back stack beneath
                    // the list page.
                    openActivity(OldCarListActivity::class.java, params)
                } else if (flagType == 3) {
                    val intent = Intent()
                    intent.putExtra("data", searchEdit.text.toString())
                    if ("二手车" == carTypeView.text.toString()) {
                        intent.putExtra("vtype", "sec_hd")
                    } else {
                        intent.putExtra("vtype", "new")
                    }
                    setResult(21080, intent)
                    finish()
                } else {//跳转到门店查找页面
                    val params = HashMap<String, String>()
                    params.put("data", searchEdit.text.toString())
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    openActivity(StoreAllActivity::class.java, params)
                    finish()
                }
                true
            } else {
                false
            }
        }


        // The history section is shown only here, from the list loaded in initData; only
        // clearHistory hides it again.
        if (historyList!!.size > 0) {
            historyLayout.visibility = View.VISIBLE
        }
        historyTagLayout = findViewById(R.id.zl_history)

        // The adapter holds historyList itself, and each tag is a TextView inflated from
        // search_text.
        historyTagLayout.adapter = object : TagAdapter<String>(historyList) {

            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                var mTv: TextView = LayoutInflater.from(this@SearchActivity).
                        inflate(R.layout.search_text, historyTagLayout, false) as TextView
                mTv.text = s
                return mTv
            }
        }
        historyTagLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Tapping a history tag routes the stored term without reordering or saving
                // history, unlike the hot tags.
                if (flagType == 0) {
                    returnSearchResult(historyList!![position])
                } else if (flagType == 1) {
                    // 直接跳转老车的列表页面
                    val params = HashMap<String, String>()
                    params.put("data", historyList!![position])
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    openActivity(OldCarListActivity::class.java, params)
                } else if (flagType == 3) {
                    val intent = Intent()
                    intent.putExtra("data", historyList!![position])
                    if ("二手车" == carTypeView.text.toString()) {
                        intent.putExtra("vtype", "sec_hd")
                    } else {
                        intent.putExtra("vtype", "new")
                    }
                    setResult(21080, intent)
                    finish()
                } else {
                    val params = HashMap<String, String>()
                    params.put("data", historyList!![position] )
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    openActivity(StoreAllActivity::class.java, params)
                    finish()

                }
                return true
            }

        })

        hotTagLayout = findViewById(R.id.zl_hot)

        hotTagLayout.adapter = object : TagAdapter<String>(hotList) {

            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                var mTv: TextView = LayoutInflater.from(this@SearchActivity).
                        inflate(R.layout.search_text, hotTagLayout, false) as TextView
                mTv.text = s
                return mTv
            }
        }
        hotTagLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Hot tag taps go through the same trim-then-push as typed searches, so the tapped
                // term moves to the front of history.
                if (historyList!!.size > 7) {
                    historyList!!.removeAt(historyList!!.size - 1)
                }
                setSearchHistory(pushHistoryItem(historyList!!, hotList!!.get(position)))
                if (flagType == 0) {
                    returnSearchResult(hotList!!.get(position))
                } else if (flagType == 1) {
                    // 直接跳转老车的列表页面
                    val params = HashMap<String, String>()
                    params.put("data", hotList!![position])
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    openActivity(OldCarListActivity::class.java, params)
                } else if (flagType == 3) {

                    val intent = Intent()
                    intent.putExtra("data", hotList!![position])
                    if ("二手车" == carTypeView.text.toString()) {
                        intent.putExtra("vtype", "sec_hd")
                    } else {
                        intent.putExtra("vtype", "new")
                    }
                    setResult(21080, intent)
                    finish()
                } else {
                    val params = HashMap<String, String>()
                    params.put("data", hotList!![position])
                    if ("二手车" == carTypeView.text.toString()) {
                        params.put("vtype", "sec_hd")
                    } else {
                        params.put("vtype", "new")
                    }
                    params.put("dataType", "1")
                    openActivity(StoreAllActivity::class.java, params)
                    finish()
                }
                return true
            }

        })
    }

    /**
     * Moves record to the front. With ["a","b","c"] and record "b", index 1 is removed to give
     * ["a","c"], then "b" is inserted at 0 to give ["b","a","c"]. Only the first match is removed,
     * and break stops the loop before it reads indexes shifted by the removal. The same list is
     * mutated and returned.
     */
    fun pushHistoryItem(historyItems: ArrayList<String>, record: String): ArrayList<String> {
        // 先去除数组中与之重复的第一个元素，再把元素插入数组头

        for (i in historyItems.indices) {
            Logger.error("i", historyItems[i])
            if (historyItems[i] == record) {
                historyItems.removeAt(i)
                break
            }
        }

        historyItems.add(0, record)

        return historyItems
    }

    /**
     * Sends the term back to the caller with result code 21023 plus a vtype derived from
     * carTypeView, then closes the screen.
     */
    fun returnSearchResult(record: String?) {
        val intent = Intent()
        intent.putExtra("data", record)
        if ("二手车" == carTypeView.text.toString()) {
            intent.putExtra("vtype", "sec_hd")
        } else {
            intent.putExtra("vtype", "new")
        }
        setResult(21023, intent)
        finish()
    }

    /**
     * Dispatches by url; only the hot-search path is handled, and a null url or any other url is
     * ignored.
     */
    public override fun loadData(result: String?, url: String?) {

        if (url != null) {
            when(url) {
                "/zs/hotSearch/getMostSearchedList/v1_0" -> parseHotList(result!!)
            }
        }

    }

    /**
     * Gson decodes result as a JSON array of strings.
     */
    fun parseHotList(result: String?) {
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        val list = Gson().fromJson<ArrayList<String>>(result, listType)

        // Clearing and refilling keeps the object the hot adapter holds, and notifyDataChanged
        // then redraws the tags. The hot section is made visible when items arrive but is never
        // hidden here.
        hotList!!.clear()
        hotList!!.addAll(list)
        if (hotList!!.size > 0) {
            hotLayout.visibility = View.VISIBLE
        }
        hotTagLayout.adapter.notifyDataChanged()
    }

    override fun initData() {

        // flagType comes from the int extra "data" and defaults to 0 when it is absent.
        flagType = intent.getIntExtra("data", 0)

        historyList = ArrayList()
        hotList = ArrayList()

        // getSearchHistory is called twice, once for the null check and once to read the entries.
        if (getSearchHistory() != null)
            historyList!!.addAll(getSearchHistory()!!);


    }


    /**
     * Posts the type to the hot-search endpoint; loadData matches the reply by this same path
     * string.
     */
    fun requestHotSearch(type: String) {
        val params = HashMap<String, String>()
        params.put("type", type)
        ApiClient.post(this, "/zs/hotSearch/getMostSearchedList/v1_0", params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Translucent status and navigation bars plus a light status bar are set only on API 23+
        // devices without a navigation bar.
        if (!BarUtils.hasNavigationBar(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                BarUtils.setLightStatusBar(this)
            }
        }
        findView()

        // The first hot list is requested with "sec" before the user picks any type.
        requestHotSearch("sec");

        // When the status bar is translucent, content draws beneath it, so the root layout's
        // height is grown by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((this.window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val layoutParams = rootLayout.layoutParams
                layoutParams.height = layoutParams.height + BarUtils.getStatusBarHeight(this)
                rootLayout.layoutParams = layoutParams
            }
        }

    }
}
