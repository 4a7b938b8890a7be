/*
 * Binds a list of MapJob records to rows of the list_item_home_job layout for an Android list.
 * getView inflates a row only when no recycled row is offered, caches its child views in a
 * ViewHolder stored as the row's tag, and on every call rewrites each cached view from the job at
 * that position. This means a recycled row never keeps text or highlighting from an earlier job.
 * Text fields are formatted from the job, and distance is computed against the shared
 * Constant.myLatLng position. Seven welfare markers are switched between a highlighted and a plain
 * look.
 */
package com.belvito.entity.UiPerson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.constant.Constant;
import com.belvito.entity.pojo.MapJob;
import com.belvito.entity.utils.CalculateDistance;

import java.util.List;
import java.util.Map;

public class JobAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to look up the colors and drawables for the welfare markers.
     */
    private Context context;

    /**
     * Held by reference exactly as passed in, so later edits to the caller's list show up here.
     * The list must not be null, since getCount and getView read it directly.
     */
    private List<MapJob> jobList;

    public JobAdapter(Context context,List<MapJob>jobList) {
        this.jobList = jobList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jobList.size();
    }

    @Override
    public MapJob getItem(int postion) {
            // Returns the job at that position; a position outside the list makes List.get throw
            // IndexOutOfBoundsException.
            return jobList.get(postion);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow positions and shift whenever the list
        // changes.
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
      ViewHolder holder;
        // A null convertView means no recycled row is available. The holder is then filled once
        // with every child view, so later binds of this row skip findViewById.
        if (null == convertView) {
               holder = new ViewHolder();
               // Inflated with a null parent and attachToRoot false; the adapter view attaches the
               // returned row itself.
               convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_job, null,false);
               holder.job = (TextView) convertView.findViewById(R.id.job);//工作
               holder.salary = (TextView) convertView.findViewById(R.id.salary);//薪资
               holder.city_area = (TextView) convertView.findViewById(R.id.city_area);//地区
               holder.distance = (TextView) convertView.findViewById(R.id.distance);//路程
               holder.matching = (TextView) convertView.findViewById(R.id.matching);//匹配度
               holder.job_requirements = (TextView) convertView.findViewById(R.id.job_requirements);//岗位要求
               holder.provide_food_icon = (ImageView) convertView.findViewById(R.id.provide_food_icon);//提供食宿icon
               holder.provide_dormitory_icon = (ImageView) convertView.findViewById(R.id.provide_dormitory_icon);//提供宿舍icon
               holder.housing_supplement_icon = (ImageView) convertView.findViewById(R.id.housing_supplement_icon);//住房补贴icon
               holder.stand_or_sit_icon = (ImageView) convertView.findViewById(R.id.stand_or_sit_icon);//坐班/站班icon
               holder.couple_room_icon = (ImageView) convertView.findViewById(R.id.couple_room_icon);//夫妻房icon
                holder.day_work_icon= (ImageView) convertView.findViewById(R.id.day_work_icon);//日结工icon
                holder.weekend_icon=(ImageView)convertView.findViewById(R.id.weekend_icon);//周末双休

                holder.provide_food_text = (TextView) convertView.findViewById(R.id.provide_food_text);//提供食宿text
               holder.provide_dormitory_text = (TextView) convertView.findViewById(R.id.provide_dormitory_text);//提供宿舍text
               holder.housing_supplement_text = (TextView) convertView.findViewById(R.id.housing_supplement_text);//住房补贴text
                holder.couple_room_text = (TextView) convertView.findViewById(R.id.couple_room_text);//夫妻房text
                holder.stand_or_sit_text = (TextView) convertView.findViewById(R.id.stand_or_sit_text);//站班/坐班text
               holder.day_work_text=(TextView)convertView.findViewById(R.id.day_work_text);//日结工
               holder.weekend_text=(TextView)convertView.findViewById(R.id.weekend_text);//周末双休
            // The holder rides on the row as its tag, which is how the else branch recovers it
            // when the row is reused.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch below sets each view, including the empty-text and unchecked cases, because
        // the row may still show values from the job it displayed before.
        MapJob job =jobList.get(postion);
        // A null or empty type clears the job title instead of leaving the previous row's text.
        if(job.getType()!=null&&!"".equals(job.getType())){
            holder.job.setText(job.getType());
        }else {
            holder.job.setText("");
        }
        // Both bounds are required. For a minimum of 3000 and a maximum of 5000 the text reads
        // 3000~5000 followed by the yuan-per-month unit.
        if(job.getSalaryMAX()!=null&&job.getSalaryMIN()!=null){
            holder.salary.setText(job.getSalaryMIN()+"~"+job.getSalaryMAX()+"元/月");
        }else {
            holder.salary.setText("");
        }
       // Shown as city, a hyphen, then the area code, and only when both are present.
       if(job.getAreaCode()!=null&&job.getCity()!=null){
           holder.city_area.setText(job.getCity()+"-"+job.getAreaCode());
       }else {
           holder.city_area.setText("");
       }
       if(job.getLoc()!=null) {
           // Passes loc element 1 then element 0 in the same argument slots as the shared latitude
           // then longitude, and the result is treated as meters.
           double distance = CalculateDistance.gpsDistance(job.getLoc()[1], job.getLoc()[0], Constant.myLatLng.latitude, Constant.myLatLng.longitude);
           // From 1000 up, the value is divided by 1000 and printed as a raw double, so 1500.0
           // shows as 1.5km while 999.0 stays 999.0m.
           if (distance >= 1000) {
               holder.distance.setText((distance / 1000d) + "km");
           } else {
               holder.distance.setText(distance + "m");
           }
       }else {
           holder.distance.setText("");
       }
       // The match value is wrapped between a match label and a percent sign, so 85 ends as 85%.
       if(job.getIdentical()!=null){
           holder.matching.setText("匹配度："+job.getIdentical()+"%");
       }else {
           holder.matching.setText("");
       }
        // Builds the requirements line: sex first, then an optional age range and education, each
        // joined by a slash. Sex 1 with ages 18 and 35 and no education yields the requirements
        // label, the male mark, then /18~35 with the age unit.
        StringBuffer stringBuffer =new StringBuffer();
        stringBuffer.append("要求：");
        // Sex 1 means male and 0 means female; null or any other number falls to the
        // no-restriction text.
        if(job.getSex()!=null&&job.getSex()==1){
            stringBuffer.append("男");
        }else if(job.getSex()!=null&&job.getSex()==0){
            stringBuffer.append("女");
        }else {
            stringBuffer.append("男女不限");
        }
        // The age range appears only when both bounds are set; a single bound is dropped entirely.
        if(job.getAgeMIN()!=null&&job.getAgeMAX()!=null){
            stringBuffer.append("/"+job.getAgeMIN()+"~"+job.getAgeMAX()+"岁");
        }
        if(job.getEducation()!=null){
            stringBuffer.append("/"+job.getEducation());
        }
        holder.job_requirements.setText(stringBuffer.toString());
        // Map values are read through toString and parsed as doubles, so numbers and numeric
        // strings both work, while a non-numeric value throws NumberFormatException.
        Map<String,Object>welfareMap=job.getWelfareMap();
        //福利
        if(welfareMap!=null){
            // A marker is on when its key is present and parses to nonzero. For example, 1 or
            // "1.0" selects color_a and icon_pitch_on, while a missing key, 0 or "0" selects
            // color_c and icon_unckecked.
            if(welfareMap.get("rentalSubsidies")!=null&&(Double.parseDouble(welfareMap.get("rentalSubsidies").toString()))!=0){
                holder.housing_supplement_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.housing_supplement_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else {
                holder.housing_supplement_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.housing_supplement_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            if(welfareMap.get("Wrap")!=null&&(Double.parseDouble(welfareMap.get("Wrap").toString()))!=0){
                holder.provide_dormitory_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.provide_dormitory_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.provide_dormitory_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.provide_dormitory_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            if(welfareMap.get("bagEats")!=null&&(Double.parseDouble(welfareMap.get("bagEats").toString()))!=0){
                holder.provide_food_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.provide_food_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.provide_food_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.provide_food_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            if(welfareMap.get("coupleRoom")!=null&&(Double.parseDouble(welfareMap.get("coupleRoom").toString()))!=0){
                holder.couple_room_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.couple_room_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.couple_room_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.couple_room_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            // The last three markers read job fields rather than the map, matching exact strings.
            // Work style must equal the standing-work text, weekend the two-days-off text, and
            // work way the string "1".
            if(job.getWorkStyle()!=null&&("站着上班").equals(job.getWorkStyle())){
                holder.stand_or_sit_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.stand_or_sit_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.stand_or_sit_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.stand_or_sit_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            if(job.getWeekend()!=null&&("双休").equals(job.getWeekend())){
                holder.weekend_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.weekend_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.weekend_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.weekend_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
            if(job.getWorkWay()!=null&&("1").equals(job.getWorkWay())){
                holder.day_work_text.setTextColor(context.getResources().getColor(R.color.color_a));
                holder.day_work_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_pitch_on));
            }else{
                holder.day_work_text.setTextColor(context.getResources().getColor(R.color.color_c));
                holder.day_work_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            }
        }else{
            // With no welfare map every marker is reset to off, including the three driven by job
            // fields, so those fields have no effect for such a job.
            holder.housing_supplement_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.housing_supplement_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.provide_dormitory_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.provide_dormitory_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.provide_food_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.provide_food_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.couple_room_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.couple_room_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.stand_or_sit_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.stand_or_sit_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.weekend_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.weekend_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
            holder.day_work_text.setTextColor(context.getResources().getColor(R.color.color_c));
            holder.day_work_icon.setBackground(context.getResources().getDrawable(R.drawable.icon_unckecked));
        }
        return convertView;
    }

    /**
     * Caches a row's child views so each bind updates them without searching the view tree. One
     * instance lives in the tag of each inflated row and is reused for every job that row later
     * shows.
     */
    class ViewHolder{
          TextView job;
          TextView salary;
          TextView city_area;
          TextView distance;
          TextView matching;
          TextView job_requirements;
          ImageView provide_food_icon;
          ImageView provide_dormitory_icon;
          ImageView housing_supplement_icon;
          ImageView stand_or_sit_icon;
          ImageView couple_room_icon;
          ImageView day_work_icon;
         ImageView weekend_icon;//周末双休icon
          TextView provide_food_text;
          TextView provide_dormitory_text;
          TextView housing_supplement_text;
          TextView couple_room_text;
          TextView stand_or_sit_text;
          TextView day_work_text;
          TextView weekend_text;
    }
}
