/*
 * Renders one calendar day cell. It shows the day number from the position, a highlight background
 * when the position's date string is a Friday, and a mark when any signed-in date falls on that
 * day of the month.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新建日历适配器holder
 */
public class CalendarHolder extends BaseHolder<String> {
    @Bind(R.id.tv_day)
    TextView tv_day;

    @Bind(R.id.root_view)
    View root_view;

    @Bind(R.id.img_right)
    ImageView img_right;

    /**
     * Signed-in date strings in yyyy-MM-dd form, read from the item view's tag_first tag on every
     * bind.
     */
    List<String>list;
    public CalendarHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setDatas(List<String> mDatas, int position) {
        super.setDatas(mDatas, position);
        list= (List<String>) mView.getTag(R.id.tag_first);
        // Position 0 shows day 1.
        tv_day.setText(String.valueOf(position + 1));
         if(isFriday(mDatas.get(position))){
             //显示周五特色背景
             root_view.setBackgroundResource(R.drawable.orange_bg_radius_5);
         }else{
             // Resetting to 0 clears a highlight left from a previous binding of this recycled
             // view.
             root_view.setBackgroundResource(0);
         }
         img_right.setVisibility(checkSignIn(position+1) ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断是否签到
     * @return
     */
    private boolean checkSignIn(int position){
          if(list==null){
              return false;
          }
          try{
              SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
              for(int i=0;i<list.size();i++){
                  Date date =   myFormatter.parse(list.get(i));
                  Calendar ca   =   Calendar.getInstance();
                  ca.setTime(date);
                  int   day=ca.get(Calendar.DAY_OF_MONTH);
                  // Only the day of month is compared, so a sign-in on day 5 of any month marks
                  // cell 5.
                  if(position==day){
                      return true;
                  }
              }

          }catch (ParseException e){
              e.printStackTrace();
          }

        return false;
    }
    /**
     * 判断是否为周五
     * @param date
     * @return
     */
    private boolean isFriday(String date){
        boolean flag=false;
        try{
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

            SimpleDateFormat sdw = new SimpleDateFormat("E");//这里的"E"一定要单数，否则无效得到周中文
            Date d = sd.parse(date);

            String day = sdw.format(d);
             // The short weekday text depends on the default locale, so this only matches where
             // weekdays are formatted in Chinese.
             flag="周五".equals(day);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return flag;
    }
}
