/*
 * Renders ListBasicModel items as rows of the frag_listbasicitem layout. getView inflates a row
 * only when no recycled view is offered, and caches the row's child views in a ViewHolder stored
 * as the view's tag. It then fills one icon and four texts from the item. The first text is split
 * one word per line when the third text is non-empty. Each row is animated in a direction chosen
 * by comparing its position with the previously rendered one, which is kept in lastPosition.
 */
package com.rennerio.hondalms.method;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennerio.hondalms.R;
import com.rennerio.hondalms.model.ListBasicModel;
import com.rennerio.hondalms.utils.DatabaseHelper;

import java.util.List;

public class AdapterListBasic extends ArrayAdapter<ListBasicModel> {
	boolean flag = false;
	String ID = "";
	DatabaseHelper dhelper;
	Context context;	 
	
	public AdapterListBasic(Context ctx, int viewResourceId, List<ListBasicModel> items) {
		super(ctx, viewResourceId, items);
		this.context = ctx;
		dhelper = new DatabaseHelper(context);
	}
	
	/**
	 * Holds the position of the row rendered last. Starting at -1 makes the first row shown,
	 * position 0, count as moving downward.
	 */
	private int lastPosition = -1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		final ListBasicModel oListBasicModel =getItem(position);		
		LayoutInflater mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;       	
        // Recycled rows were inflated here, so their tag already holds a ViewHolder and the
        // lookups are skipped.
        if (convertView == null) {         	
            convertView = mInflater.inflate(R.layout.frag_listbasicitem, null);            
            holder = new ViewHolder();
            
            holder.imgIcon= convertView.findViewById(R.id.icon);
            holder.txtListItem1 = convertView.findViewById(R.id.ListItem1);
            holder.txtListItem2 = convertView.findViewById(R.id.ListItem2);
            holder.txtListItem3 = convertView.findViewById(R.id.ListItem3);
            holder.txtListItem4 = convertView.findViewById(R.id.ListItem4);
            
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
		
        // An Icon of 0 selects the red ball and any other value selects the green ball.
        holder.imgIcon.setImageResource(oListBasicModel.getIcon()==0?R.drawable.red_ball: R.drawable.green_ball);
        // When ListItem3 is null or empty, the first text is shown unchanged. Otherwise "red  blue
        // green" is shown as three lines: red, blue, green.
        if (oListBasicModel.getListItem3()!=null && oListBasicModel.getListItem3().length()>0) 
        {
        	// Collapse whitespace and put each word of the first item on its own line
        	String firstItem = oListBasicModel.getListItem1().replaceAll("\\s+", " ").trim();
	        holder.txtListItem1.setText(firstItem.replace(" ", "\n"));
	        holder.txtListItem2.setText(oListBasicModel.getListItem2());
	        holder.txtListItem3.setText(oListBasicModel.getListItem3());
	        holder.txtListItem4.setText(oListBasicModel.getListItem4());	        
        }
        else 
        {
        	holder.txtListItem1.setText(oListBasicModel.getListItem1());
	        holder.txtListItem2.setText(oListBasicModel.getListItem2());
	        holder.txtListItem3.setText(oListBasicModel.getListItem3());
	        holder.txtListItem4.setText(oListBasicModel.getListItem4());
        }
        
        // Rendering position 6 after 5 picks up_from_bottom. Rendering 4 after that picks
        // down_from_top, because 4 is not greater than 6.
        Animation animation = AnimationUtils.loadAnimation(getContext(), (position > lastPosition) ?R.anim.up_from_bottom : R.anim.down_from_top);
        convertView.startAnimation(animation);
        lastPosition = position;
        return convertView;      
    }  
     
	/**
	 * Holds the five child views found once per inflated row, so recycled rows skip the
	 * findViewById calls.
	 */
	public class ViewHolder {
        ImageView imgIcon;
        TextView txtListItem1;
        TextView txtListItem2;
        TextView txtListItem3;
        TextView txtListItem4;
    }
}
