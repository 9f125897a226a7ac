/*
 * Shows list dialogs for picking a region and reports the choice through IOnCitySelectListener.
 * The domestic path chains two dialogs: the provinces are taken from the resource rows, and
 * tapping one opens a second dialog with that row's cities. The overseas path is a single dialog
 * that reports the region with an empty city. The listener is called only on a tap, so dismissing
 * a dialog reports nothing.
 */
package com.cyleto.im.samimpro.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cyleto.im.samimpro.R;

/**
 * 地区选择对话框：国内先选省再选市（数据见 arrays_settings.xml 的 city_provinces，
 * 每项 "省:市,市,..."），海外只选一个国家或地区（city 为空）
 */
public class CitySelectUtil {

    public interface IOnCitySelectListener {
        void onCitySelect(String province, String city);
    }

    public static void showCitySelectDialog(final Activity activity, final IOnCitySelectListener listener) {
        final String[] rows = activity.getResources().getStringArray(R.array.city_provinces);
        final String[] provinces = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Keeps the text before the first ":", e.g. row "A:x,y" gives "A". provinces[i] stays
            // aligned with rows[i], so the tapped index finds its cities.
            provinces[i] = rows[i].split(":")[0];
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_province)
                .setItems(provinces, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String province = provinces[which];
                        // Takes the part after ":" and splits it on commas, e.g. "A:x,y" gives
                        // ["x", "y"]. Each row must contain ":" followed by its cities.
                        final String[] cities = rows[which].split(":")[1].split(",");
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.select_city)
                                .setItems(cities, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // province is captured as final, so the inner dialog can
                                        // report both names together.
                                        listener.onCitySelect(province, cities[which]);
                                    }
                                }).show();
                    }
                }).show();
    }

    public static void showOverseasSelectDialog(Activity activity, final IOnCitySelectListener listener) {
        final String[] regions = activity.getResources().getStringArray(R.array.overseas_regions);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_region)
                .setItems(regions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Overseas picks pass "" as the city.
                        listener.onCitySelect(regions[which], "");
                    }
                }).show();
    }
}
