/*
 * Feeds an expandable list where each group row is a SmartDevice and the children under group i
 * come from entry i of a parallel list of lists. Group rows choose a layout by device class, take
 * a saved name from the DBDeviceManager keyed by MAC and an icon bitmap keyed by MAC plus slave
 * id, and show Wi-Fi level and connection status. Child rows cast each child to HeatDevice, insert
 * a default Listinfo record when none exists, and show RF level, heating state and inner
 * temperature. Both row kinds cache their widgets in a Holder stored as the view tag.
 */
package com.minovel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovel.bvf.R;
import com.minovel.library.device.AbstractSmartDevice;
import com.minovel.library.device.BaseDeviceConstans;
import com.minovel.library.device.HeatDevice;
import com.minovel.library.device.MultiSmartDevice;
import com.minovel.library.device.SmartDevice;
import com.minovel.manager.DBDeviceManager;
import com.minovel.model.Listinfo;
import com.minovel.util.FontManager;
import com.minovel.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseExpandableListAdapter {

	protected Context mContext;
	protected List<SmartDevice> mgruopDataList;
	/**
	 * Must hold one child list per group position, since getChildrenCount and getChild index it
	 * with the group position and List.get throws for a missing entry.
	 */
	protected List<ArrayList<SmartDevice>> mchildpDataList;
	protected LayoutInflater mInflater;
	/**
	 * Source of saved names and icon bitmaps, and where default child records are written.
	 */
	private DBDeviceManager mDevicmanager;


	/**
	 * Leaves every field null; only the four-argument constructor sets the lists, the manager and
	 * the inflater.
	 */
	public DeviceListAdapter() {
		super();
	}


	/**
	 * Keeps the caller's lists themselves rather than copies, so later changes to them show up
	 * once the list is refreshed.
	 */
	public DeviceListAdapter(Context context, List<SmartDevice> gruopData, ArrayList<ArrayList<SmartDevice>> childData, DBDeviceManager devicmanager) {
		this.mContext = context;
		this.mgruopDataList = gruopData;
		this.mchildpDataList = childData;
		this.mDevicmanager = devicmanager;
		mInflater = LayoutInflater.from(mContext);
}


	@Override
	public boolean isEmpty() {
		// Only groups are counted, so a list with groups but no children is not empty.
		return getGroupCount() == 0;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		return mchildpDataList.get(groupPosition).size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return mgruopDataList.get(groupPosition);
	}


	@Override
	public int getGroupCount() {
		return mgruopDataList.size();
	}


	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is consistent with hasStableIds returning false.
		return groupPosition;
	}

	// Heat devices and multi devices use different row layouts, so a row is only recycled for a
	// device of its own kind.
	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Type 0 for HeatDevice and 1 for every other class, which stays within the count of 2
		// declared above.
		return mgruopDataList.get(groupPosition) instanceof HeatDevice ? 0 : 1;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HeatDevice device = null;
		Bitmap bitmap = null;
		SmartDevice smartDevice = mgruopDataList.get(groupPosition);
		Log.e("getGroupView", "gruopDataListsize:"+mgruopDataList.size());
		// The name record is looked up by MAC alone, while the icon key below appends the slave id
		// with dashes removed; for MAC "AA" and slave id "1-2" the icon key is "AA12".
		Listinfo listinfo = mDevicmanager.getListinfo(smartDevice.getDeviceEntity().getMac());
		boolean isHeatDevice = smartDevice instanceof HeatDevice;
		if(isHeatDevice){
			device = (HeatDevice) smartDevice;
		}

		bitmap = mDevicmanager.getBitmap(smartDevice.getDeviceEntity().getMac()+smartDevice.getDeviceEntity().getSlaveid().replace("-", ""));
		Holder holder;
		// The layout is picked from the device class when a view is first inflated; a recycled
		// view comes from a row of the same group type.
		if(convertView == null) {
			if(isHeatDevice){
				// Heat devices use item_list and multi devices use multismart_item_list.
				convertView = mInflater.inflate(R.layout.item_list, parent, false);
			}else if(smartDevice instanceof MultiSmartDevice){
				convertView = mInflater.inflate(R.layout.multismart_item_list, parent, false);
			}
			holder = new Holder();
			// Only the heat layout has the warm indicator, so iv_warm stays null in multi rows and
			// the null check further down relies on that.
			if(isHeatDevice){
				holder.iv_warm = (ImageView) convertView.findViewById(R.id.iv_warm);
			}
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.statusTv = (TextView) convertView.findViewById(R.id.tv_temp);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_wifi = (ImageView) convertView.findViewById(R.id.iv_wifi);
			FontManager.setTextViewFontType(mContext, holder.nameTv, FontManager.FontType.NORMAL);
			FontManager.setTextViewFontType(mContext, holder.statusTv, FontManager.FontType.LIGHT);
			// The outline provider clips the icon to an oval sized to the view when the outline is
			// requested; the outline API is only available from Lollipop on.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
					@Override
					public void getOutline(View view, Outline outline) {
						outline.setOval(0, 0, view.getWidth(), view.getHeight());
					}
				};
				holder.iv_icon.setOutlineProvider(viewOutlineProvider);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// device is non-null only for heat devices, so multi rows skip the heating indicator
		// entirely.
		if (device != null) {
			if(holder.iv_warm != null){
				boolean isheating = device.isIsHeating();
				Log.e("getChildView", "isHeating:"+isheating);
				if(isheating && isHeatDevice){
					holder.iv_warm.setVisibility(View.VISIBLE);
				}else if(!isheating && isHeatDevice){
					holder.iv_warm.setVisibility(View.GONE);
				}
			}
		}
		// When no record exists, the name view keeps whatever text it already had.
		if (listinfo != null) {
			holder.nameTv.setText(listinfo.name);
		}
		// Levels other than the five WIFI_0 to WIFI_4 constants leave the icon image unchanged.
		int rssiLevel = smartDevice.getSignalStrenth();
		if(rssiLevel == BaseDeviceConstans.WIFI_0){
			holder.iv_wifi.setImageResource(R.drawable.icon_wifi_0);
		}else if(rssiLevel == BaseDeviceConstans.WIFI_1){
			holder.iv_wifi.setImageResource(R.drawable.icon_wifi_1);
		}else if(rssiLevel == BaseDeviceConstans.WIFI_2){
			holder.iv_wifi.setImageResource(R.drawable.icon_wifi_2);
		}else if(rssiLevel == BaseDeviceConstans.WIFI_3){
			holder.iv_wifi.setImageResource(R.drawable.icon_wifi_3);
		}else if(rssiLevel == BaseDeviceConstans.WIFI_4){
			holder.iv_wifi.setImageResource(R.drawable.icon_wifi_4);
		}
		if (bitmap != null) {
			holder.iv_icon.setImageBitmap(bitmap);
		} else {
			// Falls back to the launcher icon when the manager has no stored bitmap for the key.
			holder.iv_icon.setImageResource(R.drawable.ic_launcher);
		}
		// START and any status not listed show the connecting text; when connected, a heat device
		// shows its inner temperature followed by the unit string (for example 22 becomes "22"
		// plus the temp string), and a multi device shows a fixed label.
		AbstractSmartDevice.DeviceStatus status = smartDevice.getStatus();
		if (status == AbstractSmartDevice.DeviceStatus.START) {
			holder.statusTv.setText(R.string.connection);
		} else if (status == AbstractSmartDevice.DeviceStatus.CONNECTTED) {
			if(isHeatDevice){
				holder.statusTv.setText(device.getInnerTpt() + mContext.getString(R.string.temp));
			}else if(smartDevice instanceof MultiSmartDevice){
				holder.statusTv.setText(R.string.multismart);
			}
		} else if (status == AbstractSmartDevice.DeviceStatus.OFFLINE){
			holder.statusTv.setText(R.string.outline);
		} else if (status == AbstractSmartDevice.DeviceStatus.FAIL) {
			holder.statusTv.setText(R.string.fail);
		} else {
			holder.statusTv.setText(R.string.connection);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mchildpDataList.get(groupPosition).get(childPosition);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so they repeat across groups.
		return childPosition;
	}


	/**
	 * Every child is cast to HeatDevice, so a child of any other SmartDevice class makes the cast
	 * throw ClassCastException.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SmartDevice smartDevice = mchildpDataList.get(groupPosition).get(childPosition);
		HeatDevice	device = (HeatDevice) smartDevice;
		// Child records are keyed by MAC plus the raw slave id, while the icon key at the bitmap
		// lookup strips dashes; for MAC "AA" and slave id "1-2" the record key is "AA1-2" and the
		// icon key is "AA12".
		Listinfo listinfo = mDevicmanager.getListinfo(smartDevice.getDeviceEntity().getMac()+smartDevice.getDeviceEntity().getSlaveid());
		if(listinfo == null){
			// The default record stores the key, the device type as a decimal string, the validate
			// code and the slave id, and is persisted, so the lookup finds it on the next draw.
			listinfo = new Listinfo(smartDevice.getDeviceEntity().getMac()+smartDevice.getDeviceEntity().getSlaveid(), String.valueOf(smartDevice.getDeviceType()),
					smartDevice.getDeviceEntity().getValidatecode(), smartDevice.getDeviceEntity().getSlaveid());
			mDevicmanager.insert(listinfo);
		}
		if(smartDevice == null) {
			return null;
		}
		Bitmap bitmap = null;
		Holder holder;
		if(convertView == null && smartDevice instanceof HeatDevice) {
			convertView = mInflater.inflate(R.layout.child_item_list, parent, false);
			holder = new Holder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			holder.statusTv = (TextView) convertView.findViewById(R.id.tv_temp);
			holder.iv_warm = (ImageView) convertView.findViewById(R.id.iv_warm);
			// The child layout's RF icon is kept in the iv_wifi slot, so one Holder class serves
			// both row kinds.
			holder.iv_wifi = (ImageView) convertView.findViewById(R.id.iv_rf);
			FontManager.setTextViewFontType(mContext, holder.nameTv, FontManager.FontType.NORMAL);
			FontManager.setTextViewFontType(mContext, holder.statusTv, FontManager.FontType.LIGHT);
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
					@Override
					public void getOutline(View view, Outline outline) {
						outline.setOval(0, 0, view.getWidth(), view.getHeight());
					}
				};
				holder.iv_icon.setOutlineProvider(viewOutlineProvider);
			}
			convertView.setTag(holder);
		} else {
			// A recycled child view is expected to carry a Holder tag set when it was first
			// inflated.
			holder = (Holder) convertView.getTag();
		}
		bitmap = mDevicmanager.getBitmap(smartDevice.getDeviceEntity().getMac()+smartDevice.getDeviceEntity().getSlaveid().replace("-", ""));
		if (bitmap != null) {
			holder.iv_icon.setImageBitmap(bitmap);
		} else {
			holder.iv_icon.setImageResource(R.drawable.child_item_icon);
		}
		// A record without a name, such as a freshly inserted default, shows the MAC instead.
		if (listinfo.name != null) {
			holder.nameTv.setText(listinfo.name);
		} else {
			holder.nameTv.setText(smartDevice.getDeviceEntity().getMac());
		}
		AbstractSmartDevice.DeviceStatus status = smartDevice.getStatus();
		// The warm indicator is visible only while the device reports heating.
		if(device.isIsHeating()){
			holder.iv_warm.setVisibility(View.VISIBLE);
		}else{
			holder.iv_warm.setVisibility(View.GONE);
		}
		// RF levels 0 to 4 pick an icon; any other value leaves the previous image.
		int rssiLevel = device.getRFSignalStrenth();
		if(rssiLevel == 0){
			holder.iv_wifi.setImageResource(R.drawable.icon_rf_0);
		}else if(rssiLevel == 1){
			holder.iv_wifi.setImageResource(R.drawable.icon_rf_1);
		}else if(rssiLevel == 2){
			holder.iv_wifi.setImageResource(R.drawable.icon_rf_2);
		}else if(rssiLevel == 3){
			holder.iv_wifi.setImageResource(R.drawable.icon_rf_3);
		}else if(rssiLevel == 4){
			holder.iv_wifi.setImageResource(R.drawable.icon_rf_4);
		}
		if (status == AbstractSmartDevice.DeviceStatus.START) {
			holder.statusTv.setText(R.string.connection);
		} else if (status == AbstractSmartDevice.DeviceStatus.CONNECTTED) {
			// Children are always heat devices, so the connected state always shows the
			// temperature.
			holder.statusTv.setText(device.getInnerTpt() + mContext.getString(R.string.temp));
		} else if (status == AbstractSmartDevice.DeviceStatus.OFFLINE) {
			holder.statusTv.setText(R.string.outline);
		} else if (status == AbstractSmartDevice.DeviceStatus.FAIL) {
			holder.statusTv.setText(R.string.fail);
		} else {
			holder.statusTv.setText(R.string.connection);
		}
		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	/**
	 * View cache shared by group and child rows; iv_warm is null in multi-device group rows.
	 */
	class Holder {
		TextView nameTv;
		TextView statusTv;
		ImageView iv_warm;
		ImageView iv_wifi;
		CircleImageView iv_icon;
	}

}
