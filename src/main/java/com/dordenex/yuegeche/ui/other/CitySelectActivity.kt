/*
 * Lets the user pick a city and hands it back to the caller as a "data" extra with result code
 * 21079. Provinces are fetched from the server, sorted with ProvinceComparator and listed beside a
 * letter sidebar. Tapping a province requests its cities, which show in a right-hand drawer, and
 * tapping a city ends the screen. Both server replies come back through loadData, which passes
 * them to initProvinces or initCityData. A location label starts with text from the launching
 * intent: its text can be returned directly or, while it shows a fixed prompt literal, a tap
 * triggers a permission request and a location fix.
 */
package com.dordenex.yuegeche.ui.other

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rx.permissions.RxPermissions
import com.dordenex.yuegeche.R
import com.dordenex.yuegeche.adapter.AllCitysAdapter
import com.dordenex.yuegeche.adapter.CityItemClickListener
import com.dordenex.yuegeche.adapter.ProvinceAdapter
import com.dordenex.yuegeche.http.ApiClient
import com.dordenex.yuegeche.logging.Logger
import com.dordenex.yuegeche.obj.CtiesVo
import com.dordenex.yuegeche.obj.ProvinceVo
import com.dordenex.yuegeche.ui.base.BaseActivity
import com.dordenex.yuegeche.util.BarUtils
import com.dordenex.yuegeche.util.ProvinceComparator
import com.dordenex.yuegeche.widget.Sliderbar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.Collections

/**
 * Acts as its own click listener for the location label and as a drawer listener whose callbacks
 * do nothing.
 */
class CitySelectActivity : BaseActivity(), DrawerLayout.DrawerListener, View.OnClickListener {
    private lateinit var rlParent: RelativeLayout
    private lateinit var ivBack: ImageView
    private lateinit var textDialog: TextView
    private lateinit var tvLoc: TextView
    private lateinit var sliderbar: Sliderbar
    private lateinit var provincesListview: ListView
    private lateinit var citysListview: ListView
    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var cityAdapter: AllCitysAdapter
    private lateinit var provinceList: ArrayList<ProvinceVo>
    private lateinit var contentFrame: LinearLayout
    private lateinit var rightDrawer: LinearLayout
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var pinyinCityComparator: ProvinceComparator
    /**
     * Created in onCreate, configured by initLocation and given myLocationListener there; every
     * use below dereferences it with !!, so it must be set before any click, fix or onDestroy.
     */
    private var locationClient: LocationClient? = null
    private val handler = Handler()
    private val myLocationListener = MyLocationListener()

    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Text from the launching intent's "data" extra; onCreate reads it before findView copies it
     * into tvLoc.
     */
    private var loc: String? = null

    /**
     * A client passed in here replaces the one built in onCreate without receiving the options
     * from initLocation or the registered listener.
     */
    fun setMLocationClient(locationClient: LocationClient?) {
        this.locationClient = locationClient
    }

    fun getMLocationClient(): LocationClient? {
        return locationClient
    }

    override fun onClick(v: View?) {
        // Only tvLoc is routed here; the back button has its own lambda, so any other id falls
        // through the when without effect.
        when (v!!.id) {
            // While the label still equals this literal it acts as a prompt to locate; any other
            // text, whether the intent's value or an address from a fix, is treated as the chosen
            // city.
            R.id.tv_loc -> if ("定位" == tvLoc.text.toString()) {
                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(permission: Boolean) {
                        // The single Boolean emitted for both permissions decides whether location
                        // starts.
                        onPermissionResult(permission)
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
            } else {
                val intent = Intent()
                intent.putExtra("data", tvLoc.text.toString())
                // Uses the same result code and extra key as a city tap, so the caller reads both
                // paths the same way.
                setResult(21079, intent)
                finish()
            }
        }
    }

    private fun onPermissionResult(grant: Boolean) {
        // On a denial nothing happens and the label keeps its prompt text, so another tap requests
        // the permissions again.
        if (grant) {
            locationClient!!.h()
        }
    }

    fun findView() {
        rlParent = findViewById(R.id.rl_parent)
        ivBack = findViewById(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        tvLoc = findViewById(R.id.tv_loc)
        tvLoc.text = loc
        tvLoc.setOnClickListener(this)
        drawerLayout = findViewById(R.id.drawer_layout)
        // Locked closed, the drawer cannot be opened by a swipe; the transparent scrim keeps the
        // province list undimmed while it is shown.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawerLayout.setScrimColor(Color.TRANSPARENT)
        drawerLayout.a(this)
        contentFrame = findViewById(R.id.content_frame)
        rightDrawer = findViewById(R.id.right_drawer)
        textDialog = findViewById(R.id.text_dialog)
        sliderbar = findViewById(R.id.sideBar)
        sliderbar.setTextDialog(textDialog)
        provincesListview = findViewById(R.id.provinces_listview)
        citysListview = findViewById(R.id.citys_listview)
        provinceAdapter = ProvinceAdapter(this, provinceList, R.layout.item_province)
        provincesListview.setAdapter(provinceAdapter)
        sliderbar.setOnTouchLitterChangedListener(object : Sliderbar.OnTouchLitterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Only the first character of the touched letter is looked up; -1 means no
                // province row matches, and the list then stays where it is.
                val position = provinceAdapter.getPositionForSection(s[0])
                if (position != -1) {
                    provincesListview.setSelection(position)
                }
            }

        })
        provincesListview.setOnItemClickListener { parent, view, position, id ->
            if (!drawerLayout.j(rightDrawer)) {
                drawerLayout.h(rightDrawer)
            }
            // position indexes provinceList directly, so it names the right province only while
            // the adapter's rows follow provinceList's sorted order; the id must be non-null.
            getCites(provinceList.get(position).id!!)
        }
    }

    /**
     * Runs once per city reply and builds a fresh adapter each time, so the drawer shows only the
     * latest province's cities.
     */
    fun initCityData(response: String) {
        val listType = object : TypeToken<ArrayList<CtiesVo>>() {

        }.type
        val list = Gson().fromJson<ArrayList<CtiesVo>>(response, listType)
        cityAdapter = AllCitysAdapter(this, list, R.layout.activity_provinces_citys_items)
        citysListview.setAdapter(cityAdapter)
        cityAdapter.setOnItemClickListener(object : CityItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (drawerLayout.j(rightDrawer)) {
                    drawerLayout.i(rightDrawer)
                }
                val intent = Intent()
                // list is the one parsed from this reply, so position maps into the same cities
                // this adapter shows.
                intent.putExtra("data", list.get(position).name)
                setResult(21079, intent)
                finish()
            }

        })
    }

    private fun getProvince() {
        // No parameters are sent: the province list is requested in full.
        val map = HashMap<String, String>()

        // This path literal must match the case in loadData exactly, or the reply never reaches
        // initProvinces.
        ApiClient.post(this, "/zs/v1/base/provinces", map, true)
    }

    private fun getCites(id: String) {
        val map = HashMap<String, String>()
        // The province id goes under the key "provinceID"; as with provinces, the path must match
        // loadData's case.
        map.put("provinceID", id)

        ApiClient.post(this, "/zs/v1/base/citys", map, true)
    }

    override fun initData() {

    }

    /**
     * method is the request path, which routes each response to its parser; paths other than these
     * two are ignored.
     */
    override fun loadData(res: String?, method: String?) {
        when (method) {
            "/zs/v1/base/provinces" -> initProvinces(res!!)
            "/zs/v1/base/citys" -> initCityData(res!!)
        }
    }

    fun initProvinces(response: String) {
        val listType = object : TypeToken<ArrayList<ProvinceVo>>() {

        }.type
        val list = Gson().fromJson<ArrayList<ProvinceVo>>(response, listType)
        // Rows are appended to the existing list and the whole list is then resorted, so the
        // sidebar's letter lookups see the comparator's order.
        provinceList.addAll(list)
        Collections.sort(provinceList, pinyinCityComparator)
        provinceAdapter.notifyDataSetChanged()
    }

    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View?, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View?) {
    }

    override fun onDrawerOpened(drawerView: View?) {
    }

    private fun initLocation() {
        // high-accuracy mode with bd09ll coordinates
        val option = LocationClientOption()
        option.a(LocationClientOption.LocationMode.Hight_Accuracy)
        option.a("bd09ll")
        option.a(0)
        option.b("all")
        option.a(true)
        option.b(true)
        option.c(true)
        option.e(true)
        option.f(true)
        option.i(false)
        option.h(false)
        option.j(false)
        // Needs locationClient already created; onCreate calls this right after constructing it.
        locationClient!!.a(option)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_select)
        // Translucent bars and a light status bar are applied only on API 23 and above, and only
        // when the device has no navigation bar.
        if (!BarUtils.hasNavigationBar(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            BarUtils.setLightStatusBar(this)
        }
        loc = intent.getStringExtra("data")
        pinyinCityComparator = ProvinceComparator()
        locationClient = LocationClient(applicationContext)
        initLocation()
        locationClient!!.b(myLocationListener)
        // Must exist before findView, which hands it to ProvinceAdapter, and before initProvinces
        // appends to it.
        provinceList = ArrayList()
        findView()

        getProvince()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19以上的版本
            // Tests the flag bit itself, so the resize applies whenever the window has the
            // translucent status flag, however it was set.
            if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                val layoutParams = rlParent.layoutParams
                // Grows the header by the status bar height so its content clears the bar drawn
                // over it; for example a 150 px header with a 60 px status bar becomes 210 px.
                layoutParams.height += BarUtils.getStatusBarHeight(this)
                rlParent.layoutParams = layoutParams
            }
        }
    }

    override fun onDestroy() {
        locationClient!!.i()
        super.onDestroy()
    }

    inner class MyLocationListener : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation) {
            // Collects a log line that Logger writes once the fix has been handled.
            val sb = StringBuffer(256)
            sb.append("time : ")
            sb.append(location.c())
            latitude = location.e().toString()
            longitude = location.d().toString()
            // GPS and network results give an address, the two exception types mean failure
            if (location.m() == BDLocation.TypeGpsLocation) {
                // Once a fix rewrites the label, it no longer matches the prompt literal, so the
                // next tap on tvLoc returns this text as the result.
                tvLoc.text = location.v()
            } else if (location.m() == BDLocation.TypeNetWorkLocation) {
                tvLoc.text = location.v()
            } else if (location.m() == BDLocation.TypeNetWorkException) {
                showToast("网络不同导致定位失败，请检查网络是否通畅")
            } else if (location.m() == BDLocation.TypeCriteriaException) {
                showToast("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机,检查应用权限是否开启定位")
            }
            sb.append("\nlocationdescribe : ").append(location.C())

            locationClient!!.i()

            Logger.info("BaiduLocationApiDem", sb.toString())
        }
    }
}
