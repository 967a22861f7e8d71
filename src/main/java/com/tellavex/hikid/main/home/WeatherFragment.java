/*
 * Shows one day of a weather reply: today, tomorrow or the day after, chosen by the type that
 * newInstance stores in the fragment arguments along with the weather object. onCreateView reads
 * both back, finds the views and calls refreshView. refreshView fills in the wind, conditions,
 * temperature and a day or night icon from the matching forecast entry. Only today's page shows
 * dress advice, PM2.5 and the real-time temperature.
 */
package com.tellavex.hikid.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.entity.json.BaiduWeather;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;

import java.util.Calendar;
import java.util.List;

public class WeatherFragment extends HiFragmentBase {
    /**
     * Each type's value minus one is the forecast index that refreshView reads.
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_TOMORROW = 2;
    public static final int TYPE_DAY_AFTER_TOMORROW = 3;

    private BaiduWeather baiduWeather;
    private int fragmentType;
    private TextView dressAdviceText;
    private TextView currentTempText;
    private TextView windText;
    private TextView todayTemtext;
    private ImageView weatherImg;
    private TextView pollution;

    /**
     * The weather object goes into the arguments as a Serializable, so it comes back with the
     * fragment when the fragment is recreated.
     */
    public static WeatherFragment newInstance(BaiduWeather baiduWeather,int type){
        WeatherFragment weatherFragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("weather", baiduWeather);
        bundle.putInt("type",type);
        weatherFragment.setArguments(bundle);
        return weatherFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment,container,false);
        baiduWeather = (BaiduWeather)getArguments().getSerializable("weather");
        fragmentType = getArguments().getInt("type");
        dressAdviceText = (TextView) view.findViewById(R.id.dress_advice);
        currentTempText  = (TextView) view.findViewById(R.id.current_temperature);
        windText  = (TextView) view.findViewById(R.id.wind);
        pollution  = (TextView) view.findViewById(R.id.pollution);
        todayTemtext  = (TextView) view.findViewById(R.id.today_temperature);
        weatherImg  = (ImageView) view.findViewById(R.id.weather_img);
        refreshView();
        return view;
    }

    private void refreshView(){
        // Nothing is filled in when no weather was passed, and only the first results entry is
        // used; a type outside the three constants leaves the views as inflated.
        if(baiduWeather != null){
            BaiduWeather.Results results = baiduWeather.getResults().get(0);
            switch (fragmentType) {
                case TYPE_TODAY:
                    dressAdviceText.setVisibility(View.VISIBLE);
                    pollution.setVisibility(View.VISIBLE);
                    dressAdviceText.setText(getDressAdvice());
                    pollution.setText("PM2.5: "+results.getPm25());
                    currentTempText.setText(getCurrentTemp());
                    windText.setText(results.getWeather_data().get(0).getWind());
                    todayTemtext.setText(results.getWeather_data().get(0).getWeather() + "  " + results.getWeather_data().get(0).getTemperature());
                    setWeatherImg(0);
                    break;
                case TYPE_TOMORROW:
                    dressAdviceText.setVisibility(View.GONE);
                    pollution.setVisibility(View.GONE);
                    windText.setText(results.getWeather_data().get(1).getWind());
                    todayTemtext.setText(results.getWeather_data().get(1).getWeather() + "  " + results.getWeather_data().get(1).getTemperature());
                    // Later days have no real-time reading, so the large temperature is the last
                    // space-separated part of the range text.
                    currentTempText.setText(getLargestTemperature(results.getWeather_data().get(1).getTemperature()));
                    setWeatherImg(1);
                    break;
                case TYPE_DAY_AFTER_TOMORROW:
                    dressAdviceText.setVisibility(View.GONE);
                    pollution.setVisibility(View.GONE);
                    windText.setText(results.getWeather_data().get(2).getWind());
                    todayTemtext.setText(results.getWeather_data().get(2).getWeather() + "  "+results.getWeather_data().get(2).getTemperature());
                    currentTempText.setText(getLargestTemperature(results.getWeather_data().get(2).getTemperature()));
                    setWeatherImg(2);
                    break;
            }
        }
    }

    /**
     * Hours 6 through 18 inclusive use the day picture and all others the night one; 18:59 still
     * counts as day, and 19:00 counts as night.
     */
    private void setWeatherImg(int date) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour <= 18 && hour >= 6) {
            ImageDownloaderDelegate.imageDataLoaded(weatherImg, baiduWeather.getResults().get(0).getWeather_data().get(date).getDayPictureUrl());
        } else {
            ImageDownloaderDelegate.imageDataLoaded(weatherImg, baiduWeather.getResults().get(0).getWeather_data().get(date).getNightPictureUrl());
        }
    }

    // The real-time temperature sits between the full-width colon and ")" of the date text
    private String getCurrentTemp(){
        String tmp = baiduWeather.getResults().get(0).getWeather_data().get(0).getDate();
        // beginIndex is one past the colon, or 0 when there is none; the substring is taken only
        // when ")" comes after it, otherwise the last part of today's range is used.
        int beginIndex = tmp.indexOf("：")+1;
        int endIndex = tmp.indexOf(")");
        if(endIndex > beginIndex){
             return tmp.substring(beginIndex,endIndex);
        }else {
             return getLargestTemperature(baiduWeather.getResults().get(0).getWeather_data().get(0).getTemperature());
        }
    }

    private String getLargestTemperature(String tmp){
        // Returns the text after the last space, so "20 ~ 10℃" gives "10℃"; with no space,
        // lastIndexOf gives -1 and the whole string is returned.
        int beginIndex = tmp.lastIndexOf(" ")+1;
        return tmp.substring(beginIndex, tmp.length());
    }

    private String getDressAdvice(){
         // Returns the description of the first index whose title equals the given literal, or a
         // fixed fallback text when no index matches.
         List<BaiduWeather.Results.Index> indexs = baiduWeather.getResults().get(0).getIndex();
        for(BaiduWeather.Results.Index tmp : indexs){
            if("穿衣".equals(tmp.getTitle())){
                return tmp.getDes();
            }
        }
        return "暂无建议";
    }
}
