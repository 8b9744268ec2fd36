/*
 * Shows a map centred on the device location, lets the user pick a nearby place or a searched
 * suggestion, and opens Home2Activity with a URL built from that place. Once permission is
 * granted, the location client starts and locationListener centres the map. Each fix, and the end
 * of each map pan, triggers a reverse geocode; its result refills poiList and updates city. Typing
 * in et_search sends suggestion queries scoped by city, which fill suggestionList, and the search
 * box's focus decides which list the RecyclerView shows. Both kinds of selection end in
 * handleLatLng, which may first query AreaQueryApi before launching the activity.
 */
package org.caldador.register.ui.fragment.baidumap

import android.graphics.BitmapFactory
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption

import java.net.URLEncoder
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_map_home.*

import org.caldador.register.api.AreaQueryApi
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.Home2Activity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.BaseListFragment
import org.caldador.register.uitls.PermissionRequester

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers

class MapHomeFragment : BaseItemFragment<String>() {
    /**
     * The getter always returns true, and the setter discards whatever is assigned.
     */
    override var needOnBackConfim: Boolean
        get() = true
        set(value) {

        }

    /**
     * The map's lifecycle is forwarded from onResume, onPause and onDestroy below.
     */
    @BindView(R.id.mv_map)
    lateinit var mMapView: MapView //地图View
    /**
     * Created in initLocation. onDestroy dereferences it, so initData must have run before the
     * fragment is destroyed.
     */
    lateinit var locationClient: LocationClient
    /**
     * Assigned from rv_content in initData. The listeners call adapter!!, so an adapter must
     * already be set when results arrive.
     */
    protected lateinit var recycleView: RecyclerView
    private val tag = "MapHomeFragment"
    lateinit var suggestionSearch: SuggestionSearch
    /**
     * Stored only when a reverse geocode returns a non-null POI list. handleLatLng reads its
     * adcode for the domcountry parameter.
     */
    var reverseGeoCodeResult: ReverseGeoCodeResult? = null
    override fun getContentViewId(): Int {
        return R.layout.fragment_map_home
    }

    /**
     * Backing list for PoiAdapter. Each usable reverse-geocode result replaces its whole contents.
     */
    private val poiList: MutableList<PoiInfo> = ArrayList()
    /**
     * Backing list for SuggestionAdapter. It is emptied whenever a suggestion query fails or
     * returns nothing.
     */
    private val suggestionList: MutableList<SuggestionResult.SuggestionInfo> = ArrayList()


    /**
     * Called by the location SDK. View updates are posted through tv_city so they run on the
     * view's thread.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            val locationDescribe = location.locationDescribe    //获取位置描述信息
            Log.d(tag, "onReceiveLocation: $locationDescribe")
            tv_city.post {
                Log.d(tag, "onReceiveLocation:city " + location.city)
                tv_city.text = location.city
                // The label takes the city even when it is null, but the city field keeps its
                // previous value in that case.
                if (location.city != null) {
                    this@MapHomeFragment.city = location.city
                }
                var locationData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction).latitude(location.latitude)
                        .longitude(location.longitude).build()
                var lng = LatLng(location.latitude, location.longitude)
                mMapView.map.setMyLocationData(locationData)
                var builder = MapStatus.Builder()
                builder.zoom(18.0f) // 设置缩放级别
                builder.target(lng)
                // Centres the map on the fix and sets zoom 18 in a single update.
                mMapView.map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(lng, 18.0f))

                // Refreshes the nearby POI list for the new fix.
                reverseGeocode(lng)
            }

        }
    }

    private var suggestionListener = object : OnGetSuggestionResultListener {
        override fun onGetSuggestionResult(result: SuggestionResult) {
            // Only status 0 with a non-null list counts as success; any other outcome falls
            // through and clears the list. This way, for example, a keyword with no matches leaves
            // an empty list instead of older suggestions.
            if (result.status == 0) {
                if (result.allSuggestions != null) {
                    Log.d(tag, "allSuggestions: ${result.allSuggestions.size}")
                    suggestionList.clear()
                    suggestionList.addAll(result.allSuggestions)
                    // Notifies whichever adapter is currently attached. The return skips the
                    // clearing below.
                    recycleView.adapter!!.notifyDataSetChanged()
                    return
                }
            }
            suggestionList.clear()
            recycleView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shared by every reverseGeocode call; forward geocode results are only logged.
     */
    private var geoCoderListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            //地理编码
            Log.d(tag, "onGetGeoCodeResult() called with: p0 = $result")
        }

        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            //逆地理编码
            Log.d(tag, "onGetReverseGeoCodeResult() called with: p0 = $result")
            // Posted to rv_content so the lists and labels change on the view's thread. City is
            // taken from addressDetail only when it is non-null.
            rv_content.post {
                if (result != null && result.addressDetail != null) {
                    tv_city.text = result.addressDetail.city
                    if (result.addressDetail.city != null) {
                        this@MapHomeFragment.city = result.addressDetail.city
                    }
                }
                if (result != null && result.poiList != null) {
                    reverseGeoCodeResult = result
                    poiList.clear()
                    poiList.addAll(result.poiList)
                    rv_content.adapter!!.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Creates a new GeoCoder for each request with a 1000-metre radius, and routes the answer to
     * geoCoderListener.
     */
    private fun reverseGeocode(lng: LatLng) {
        var geo = GeoCoder.newInstance()
        geo.setOnGetGeoCodeResultListener(geoCoderListener)
        geo.reverseGeoCode(ReverseGeoCodeOption()
                .location(lng)
                .newVersion(1)
                .radius(1000))
    }

    override fun initData() {
        // The Runnable starts locationClient once permission is granted. This is why initLocation
        // has to create the client before request() is called at the end.
        var permissionRequester = PermissionRequester(activity as BaseActivity, Runnable {
            Log.d(tag, "initData: PermissionPresenter susscsa")
            locationClient.start()
        })
        Log.d(tag, "initData: ")
        recycleView = rv_content
        recycleView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recycleView.adapter = PoiAdapter()
        et_search.setOnFocusChangeListener { _, hasFocus ->
            Log.d(tag, "initData: hasFocus change")
            // While the search box has focus, the map is hidden and suggestions are listed. Losing
            // focus restores the map and attaches a fresh PoiAdapter over poiList.
            if (hasFocus) {
                fl_map.visibility = View.GONE
                recycleView.adapter = SuggestionAdapter()
            } else {
                fl_map.visibility = View.VISIBLE
                recycleView.adapter = PoiAdapter()
            }
        }
        initMap()
        initLocation()
        initSuggestion()
        permissionRequester.request()
    }

    private fun initMap() {
        mMapView.map.uiSettings.setScrollGesturesEnabled(true)
        mMapView.map.uiSettings.setZoomGesturesEnabled(true)
        // Enables the location layer, so setMyLocationData in locationListener is drawn.
        mMapView.map.isMyLocationEnabled = true

        // Loads the image for iv_center from the app's assets.
        iv_center.setImageBitmap(BitmapFactory.decodeStream(activity.assets.open("SDK_SYNC_Default_Way_Point_Start.png")))

    }

    fun initLocation() {
        Log.d(tag, "initLocation: ")
        locationClient = LocationClient(activity.application)
        val option = LocationClientOption()
        // Address data is requested so each BDLocation carries the city that locationListener
        // reads.
        option.setIsNeedAddress(true)
        locationClient.setLocOption(option)
        locationClient.registerLocationListener(locationListener)
        mMapView.map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }

            // After each pan or zoom finishes, the new map centre is reverse-geocoded, so the POI
            // list follows the map. A null status is ignored.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                rv_content.post {
                    status?.let {
                        reverseGeocode(it.target)
                    }
                }
            }
        })
    }


    fun initSuggestion() {
        suggestionSearch = SuggestionSearch.newInstance()
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener)
        // The back key clears the search focus, and the focus listener then brings the map back.
        // Returning true consumes the key, and every other key is passed on.
        et_search.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                //监听返回事件
                et_search.clearFocus()
                true
            } else {
                false
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // Sends a query on every text change, scoped to the current city; results arrive
                // in suggestionListener.
                suggestionSearch.requestSuggestion(SuggestionSearchOption().city(city).keyword(s.toString()))
            }
        })

    }

    /**
     * Default scope for suggestion queries. It is replaced only by non-null city values from a
     * location fix or a reverse geocode.
     */
    var city = "北京"
    override fun onDestroy() {
        super.onDestroy()
        //销毁监听
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
        //在fragment执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy()
        suggestionSearch.destroy()
    }

    override fun onResume() {
        super.onResume()
        //在fragment执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume()
    }


    override fun onPause() {
        super.onPause()
        //在fragment执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause()

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun onPoiSelected(item: PoiInfo) {
        // A POI already has a location, a name and an address, so it goes straight to
        // handleLatLng.
        handleLatLng(item.location, item.name, item.address)
    }

    fun onSuggestionSelected(item: SuggestionResult.SuggestionInfo) {
        Log.d(tag, "onItemClick() called with: item = $item")
        // When a suggestion has no point, the first child POI's location is used instead. If there
        // are no children, or the first child has no location, a toast is shown and nothing else
        // happens. Writing the fallback into item.pt means a later tap on the same item skips this
        // step.
        if (item.pt == null) {
            if (item.poiChildrenInfoList == null || item.poiChildrenInfoList.isEmpty()) {
                toast2("该位置无数据")
                return
            } else if (item.poiChildrenInfoList[0].location == null) {
                toast2("该位置无数据")
                return

            }
            item.pt = item.poiChildrenInfoList[0].location
        }
        // Uses its own GeoCoder and listener, so the answer goes to handleLatLng rather than
        // refreshing poiList. It also stores reverseGeoCodeResult, whose adcode the URL needs. If
        // the result has no POI list, the selection does nothing.
        var geo = GeoCoder.newInstance()
        geo.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {

            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result != null && result.poiList != null) {
                    reverseGeoCodeResult = result
                    handleLatLng(item.pt, item.key, result.address)
                }
            }
        })
        geo.reverseGeoCode(ReverseGeoCodeOption()
                .location(item.pt)
                .newVersion(1)
                .radius(1000))


    }

    /**
     * Branches on the lower-cased data string. If data contains "/setupname", for example
     * "/SetupName/x", the URL is built at once from the adcode, the coordinates and the
     * URL-encoded address followed by key. Otherwise the coordinates are first sent to
     * AreaQueryApi.
     */
    fun handleLatLng(latLng: LatLng, key: String, address: String) {
        Log.d(tag, "doLatLng() called with: latLng = $latLng ::address =$address")
        // Posted through rv_content because callers include geocoder callbacks.
        rv_content.post {
            var lowerCase = data.toLowerCase()
            if (lowerCase.contains("/setupname")) {
                (activity as BaseActivity).startActivity<Home2Activity>("URL" to ("http://portal.example:27001/ect/" + "mobile" + data + "?domcountry=" + reverseGeoCodeResult?.adcode
                        + "&longitude=" + latLng.longitude + "&latitude=" + latLng.latitude
                        + "&dom=" + URLEncoder.encode(address + key)))
            } else {
                // Results are observed on the main thread because they start activities and show
                // messages. A code of 0 with a non-empty list uses the first entry's deptCode as
                // regorg, and an empty list shows a message instead. Any other code toasts the
                // returned msg.
                AreaQueryApi.get(this@MapHomeFragment).queryArea(latLng.latitude, latLng.longitude)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { it ->
                            if (it.code == 0) {
                                if (it.data != null && it.data.size > 0) {

                                    (activity as BaseActivity).startActivity<Home2Activity>("URL" to ("http://portal.example:27001/ect/" + "mobile" + data + "?regorg=" + it.data[0].deptCode + "&domcountry=" + reverseGeoCodeResult?.adcode
                                            + "&longitude=" + latLng.longitude + "&latitude=" + latLng.latitude
                                            + "&dom=" + URLEncoder.encode(address + key)))
                                } else {
                                    showMessage("该地址区域在智能审批系统中无法匹配到对应市场监管所，如需设立登记个体工商户，请使用PC端【市场监管局综合服务平台】完成设立登记，网址：http://portal.example:27001") {}
                                }
                            } else {
                                toast2(it.msg)
                            }
                        }
            }
        }
    }


    /**
     * Lists poiList, and a tap hands the tapped POI to onPoiSelected.
     */
    inner class PoiAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_map_poi, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return poiList.size
        }

        override fun onBindViewHolder(vh: ViewHolder, i: Int) {
            val item = poiList[i]
            vh.tv_address.text = item.address
            vh.tv_name.text = item.name
            vh.itemView.setOnClickListener {
                this@MapHomeFragment.onPoiSelected(item)
            }
        }

    }

    /**
     * Uses the same row layout and ViewHolder as PoiAdapter, with the suggestion key in the name
     * field.
     */
    inner class SuggestionAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_map_poi, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return suggestionList.size
        }

        override fun onBindViewHolder(vh: ViewHolder, i: Int) {
            vh.tv_address.text = suggestionList[i].address
            vh.tv_name.text = suggestionList[i].key
            vh.itemView.setOnClickListener {
                this@MapHomeFragment.onSuggestionSelected(suggestionList[i])
            }
        }

    }

    class ViewHolder(view: View) : BaseListFragment.BaseViewHolder(view) {
        @BindView(R.id.tv_poi_name)
        lateinit var tv_name: TextView
        @BindView(R.id.tv_poi_address)
        lateinit var tv_address: TextView
    }
}
