/*
 * Shows a map of business locations. A TextureMapView is built in code once the layout exists, and
 * the fragment's lifecycle callbacks are forwarded to it. Two buttons switch between normal and
 * satellite tiles. Each time onVisible runs, it resumes the map and posts a request;
 * MarkerLoadCallback then replaces every marker with one per record parsed from the response.
 */
package com.gallavik.hbvaccine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button

import app.constants.ResourceIds

import app.common.LogUtil

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.RotateAnimation
import com.google.gson.Gson
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.GISbean
import com.gallavik.jxvaccine.R

class GisFragment : BaseFragment() , View.OnClickListener {
    /**
     * Created in onViewCreated rather than inflated, so callbacks that may run before then check
     * isInitialized first.
     */
    private lateinit var mapView: TextureMapView

    override fun initData() {
        super.initData()
    }

    override fun initListeners() {
        super.initListeners()
    }

    /**
     * Both handlers use mapView when clicked, so a click only works once onViewCreated has
     * assigned it.
     */
    override fun initViews() {
        super.initViews()
        (view?.findViewById<View>(ResourceIds.basicmap) as Button).setOnClickListener {
            switchToNormalMap()
        }

        (view?.findViewById<View>(ResourceIds.rsmap) as Button).setOnClickListener {
            switchToSatelliteMap()
        }

    }

    /**
     * 切换到普通地图
     */
    private fun switchToNormalMap() {
        mapView.map.mapType=AMap.MAP_TYPE_NORMAL
    }

    /**
     * 切换到卫星地图
     */
    private fun switchToSatelliteMap() {
        mapView.map.mapType=AMap.MAP_TYPE_SATELLITE
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  // 👈 确保返回类型和 BaseFragment 一致
    {
        return inflater.inflate(R.layout.fragment_gis, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard keeps this from throwing an UninitializedPropertyAccessException when no view
        // was ever created.
        if (this::mapView.isInitialized) {
            mapView.onDestroy() // ✅ 正确的地图生命周期管理
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::mapView.isInitialized) {
            mapView.onPause()  // ✅ 暂停地图渲染
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::mapView.isInitialized) {
            mapView.onSaveInstanceState(outState)  // ✅ 状态保存

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // Starts centred on the given latitude/longitude at zoom 6.5, with no tilt and no bearing.
        val amapOptions = AMapOptions().apply {
            camera(
                CameraPosition(
                    LatLng(28.676493, 115.892151),
                    6.5f,
                    0f,
                    0f
                )
            )
        }
        mapView = TextureMapView(context, amapOptions).also { mv ->
            if (view is ViewGroup) {
                // Index 0 puts the map beneath the layout's existing children, such as the two
                // switch buttons, so they are drawn on top of it. If the root is not a ViewGroup,
                // the map is never attached.
                view.addView(mv, 0)
            }
            // Passing savedInstanceState restores the state that onSaveInstanceState stored
            // through mapView.
            mv.onCreate(savedInstanceState) // 必须调用
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Returns before any request is sent if the map does not exist yet, so markers are never
        // loaded without a map to hold them.
        if (!this::mapView.isInitialized) return
        // 首先调用mapView的onResume()方法
        mapView.onResume()

        requestState = 4
        val API = ApiUrls.getInstance().getMapShowListUrl()
        val map: MutableMap<String, String> = java.util.LinkedHashMap()

        // All region fields are sent empty, so the filter comes only from the flag and the user id
        // added below.
        map["jsonDataSource"] = """{"flag":"01","sheng":"","shi":"","xian":""}""".trimMargin()
        map["a_id"] = SampleApplication.getInstance().userId
        postJsonRequest(API, map, null, false, MarkerLoadCallback())
    }

    inner class MarkerLoadCallback : ApiCallback() {
        override fun onResponse(response: String?) {
            val map=mapView.map
            // Clearing first means repeated visits replace the markers instead of stacking
            // duplicates.
            map.clear()
            val bean= Gson().fromJson(response,GISbean::class.java)
            bean.array.forEach { array ->
                try {
                    val marker = mapView.map.addMarker(
                        MarkerOptions()
                            .position(LatLng(array.GPSY.toDouble(), array.GPSX.toDouble()))
                            .title("企业名称:${array.NAME}")
                            .snippet("企业地址:${array.ADDRESS}")
                    )

                    // Turns the marker from its current angle to 180 degrees further, over 1000 ms
                    // at a constant rate.
                    val animation: Animation = RotateAnimation(
                        marker.rotateAngle,
                        marker.rotateAngle + 180,
                        0f, 0f, 0f
                    )
                    animation.setDuration(1000)
                    animation.setInterpolator(LinearInterpolator())
                    marker.setAnimation(animation)
                } catch (e: Exception) {
                    LogUtil.log("非法坐标值${array.GPSY}->${array.GPSX}")
                }
            }
            // Runs only after every record has been tried, whether each one succeeded or failed.
            hideLoading()

        }
    }

    override fun onDataSuccess(data: String) {
        super.onDataSuccess(data)
    }
    override fun onClick(v: View) {

    }


}
