/*
 * Offers navigation to a point through whichever of three installed map apps the user picks.
 * selectNavigationMap builds a new IosDialog. If MapUtil finds any map app, each helper reveals
 * and wires the row for its package, and then the dialog is shown. The coordinates go unchanged to
 * the jumpToBaiduMap call and are converted with bd09_To_Gcj02 before the other two jumps.
 */
package com.garvorix.fishing.util.navigate;

import android.view.View;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.utils.PrintUtil;

public class NavigationUtil {
    /**
     * Assigned in selectNavigationMap before the helpers run, and the helpers and their listeners
     * all use this field.
     */
    private IosDialog mIosDialog;
    GeekActivity mContext;

    public NavigationUtil(GeekActivity mContext) {
        this.mContext = mContext;
    }

    //使用自定义布局调起ios风格对话框
    public void selectNavigationMap(final double latitude, final double longitude, final String name){
        mIosDialog= new IosDialog(mContext);
        // With no map app found, only a toast appears and the dialog is never shown.
        if(!MapUtil.hasMap(mContext))
            PrintUtil.toastMakeText("您尚未安装地图软件");
        else{
            //百度地图图标点击事件
            toBaiDu(latitude,longitude,name);
            //高德地图图标点击事件
            toGaode(latitude,longitude,name);
            //腾讯地图图标点击事件
            toTengXun(latitude,longitude,name);
            // Shown only after every helper has set up its row.
            mIosDialog.show();
        }
    }

    private void toGaode(final double latitude, final double longitude, final String name){
        if(MapUtil.isAvilible(mContext,"com.autonavi.minimap")) {
            mIosDialog.setGDVisibility(View.VISIBLE);
            mIosDialog.setGDClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each row closes the dialog before launching its app.
                    mIosDialog.dismiss();
                    //转换百度经纬度坐标转为高德经纬度坐标
                    Gps gps  = PositionUtil.bd09_To_Gcj02(latitude,longitude);
                    MapUtil.jumpToGaodeMap(mContext, gps.getLat(), gps.getLon(), name);
                }
            });

        }
    }

    private void toBaiDu(final double latitude, final double longitude, final String name){
        if(MapUtil.isAvilible(mContext,"com.baidu.BaiduMap")){
            mIosDialog.setBDVisibility(View.VISIBLE);
            mIosDialog.setBDClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIosDialog.dismiss();
                    // No conversion here, unlike the other two rows.
                    MapUtil.jumpToBaiduMap(mContext, latitude, longitude, name);
                }
            });

        }
    }

    private void toTengXun(final double latitude, final double longitude, final String name){
        if(MapUtil.isAvilible(mContext,"com.tencent.map")) {
            mIosDialog.setTXVisibility(View.VISIBLE);
            mIosDialog.setTXClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIosDialog.dismiss();
                    //转换百度经纬度坐标转为腾讯经纬度坐标
                    Gps gps  = PositionUtil.bd09_To_Gcj02(latitude,longitude);
                    MapUtil.jumpToTengXunMap(mContext, gps.getLat(), gps.getLon(), name);
                }
            });

        }
    }
}
