/*
 * Lets the user pick a country from a list built from a string resource, then returns its name and
 * dialling code to the caller. getCountryList splits each resource entry, prefixes the code with
 * '+' and derives a sort letter from the name's spelling. It then sorts the list with
 * CountryComparator. The same list is given to the adapter and indexed on click. The SideBar jumps
 * the list to the first entry of the touched letter, and a tap sets RESULT_OK with the two extras
 * and finishes.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.CountrySortAdapter;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CharacterParserUtil;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountryComparator;
import com.cyleto.im.samimpro.uis.widgets.sidebar.CountrySortModel;
import com.cyleto.im.samimpro.uis.widgets.sidebar.GetCountryNameSort;
import com.cyleto.im.samimpro.uis.widgets.sidebar.SideBar;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家/地区：按字母排序的国家列表，点中后返回国家名（"country"）和区号（"mobileCode"，如 "+86"）
 */
public class CountrySelectActivity extends BaseSwipeBackActivity {

    private ListView countryList;
    private SideBar sideBar;
    private CountrySortAdapter adapter;
    /**
     * Replaced in initViews; click positions index this list, which is the one the adapter shows.
     */
    private List<CountrySortModel> mCountries = new ArrayList<>();

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.select_country);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_country_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        countryList = (ListView) findViewById(R.id.country_lv_list);
        sideBar = (SideBar) findViewById(R.id.country_sidebar);
        // The side bar shows the touched letter in this text view.
        sideBar.setTextView((TextView) findViewById(R.id.country_dialog));

        mCountries = getCountryList();
        adapter = new CountrySortAdapter(this, mCountries);
        countryList.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched string is used; -1 means no entry has
                // that letter, and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    countryList.setSelection(position);
                }
            }
        });
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mCountries because the adapter was built from this same sorted
                // list.
                CountrySortModel model = mCountries.get(position);
                Intent intent = new Intent();
                intent.putExtra("country", model.countryName);
                intent.putExtra("mobileCode", model.countryNumber);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 读取 R.array.country_code_list（"国家名*区号"），按名字的拼音首字母排序
     */
    private List<CountrySortModel> getCountryList() {
        CharacterParserUtil characterParserUtil = new CharacterParserUtil();
        GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
        List<CountrySortModel> list = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.country_code_list)) {
            // The split is on a literal '*' (escaped because split takes a regex); each entry must
            // contain '*', otherwise country[1] is out of range.
            String[] country = item.split("\\*");
            CountrySortModel model = new CountrySortModel();
            model.countryName = country[0];
            // e.g. an entry "Name*86" gives the name "Name" and the code "+86".
            model.countryNumber = "+" + country[1];
            // getSelling turns the name into its spelling, and the letter taken from that is
            // stored in sortLetters for sorting.
            model.sortLetters = countryChangeUtil.getSortLetterBySortKey(characterParserUtil.getSelling(country[0]));
            list.add(model);
        }
        // Sorted once here; mCountries keeps this order for as long as the screen is shown.
        Collections.sort(list, new CountryComparator());
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only back is handled; list taps go through the item listener.
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }
}
