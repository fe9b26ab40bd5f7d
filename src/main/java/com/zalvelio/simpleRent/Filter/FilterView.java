/*
 * Drop-down filter panel for a listing screen: it shows one selection sub-view at a time (region,
 * area list, unit-price list or more options) inside a fixed-height container, creating each
 * sub-view on first use and keeping it for later. select(index) swaps the container content,
 * except index 4, which cycles the sort order instead. Every applied choice ends in
 * selectControlDidSelect, which may dismiss the panel, hides the keyboard, rebuilds the parameter
 * map from the sub-views' current state and hands it to mInterface. Custom min/max values typed
 * into the shared inputs are kept in the min_/max_ fields and the two builders. They take part in
 * the parameters and display text until clearCustom, clearArea, clearPrice or resetData resets
 * them.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own text watcher and click listener, and as the select and clear callback for the
 * adapters and sub-views it creates.
 */
public class FilterView extends LinearLayout implements TextWatcher,
		View.OnClickListener, AreaSelectAdapter.ClearSelectInterface,
		FilterSelectInterface, PriceSelectAdapter.ClearPriceInterface {
	private RegionSelectView mRegionView;
	private RelativeLayout mContainer;
	/**
	 * Mirrors the visibility set by show() and dismiss(); nothing else changes it.
	 */
	public boolean showing;
	private Context mContext;
	private PriceSelectView mPriceSelectView;
	private AreaSelectAdapter mAreaAdapter;
	private UnitPriceSelectAdapter mPriceAdapter;
	/**
	 * Receives the built parameters and the dismiss notice; each call is guarded against null.
	 */
	public FilterInterface mInterface;
	private MoreSelectView mMoreSelectView;
	/**
	 * Last tab passed to select(); onClick uses 1 and 2 to decide whether the finish button
	 * submits a custom area or a custom price.
	 */
	public int selectedIndex;
	private ListView mListView;
	/**
	 * One pair of inputs serves both the area and price tabs; select() clears them and changes
	 * their hints on every switch.
	 */
	private EditText et_min, et_max;
	private TextView tv_finish, tv_info;
	
	private MetroInfoSelectViewAdapter mMetroAdapter;

	/**
	 * A null pair means no custom range; after a submit they hold trimmed strings, possibly empty.
	 */
	private String min_area, max_area, min_price, max_price;// 自定义面积、单价条件
	
	/**
	 * Held map swapped by the setters and emptied by clearParams; getFilterParams builds a fresh
	 * map and does not read it.
	 */
	private Map<String,String> mFilterParams = new HashMap<String,String>();

	/**
	 * Display text of the last custom area or price submit, or null when none is active.
	 */
	private StringBuilder area_builder, price_builder;
	private String unitText;
	
	public String getMin_price() {
		return min_price;
	}

	public String getMax_price() {
		return max_price;
	}

	public Map<String,String> getmFilterParams() {
		return mFilterParams;
	}

	public void setmFilterParams(Map<String,String> mFilterParams) {
		this.mFilterParams = mFilterParams;
	}

	/**
	 * Unlike setmFilterParams, the new map is also applied at once through the single-argument
	 * filterWithParams.
	 */
	public void setFilterParamsAndAction(Map<String,String> params) {
		mFilterParams = params;
		if (this.mInterface != null) {
			mInterface.filterWithParams(params);
		}
	}

	public FilterView(Context context) {
		super(context);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Clicks on the panel itself reach onClick, which dismisses only when the clicked view's id is
	 * filterContainer.
	 */
	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		showing = false;
		mContainer = new RelativeLayout(context);
		mContainer.setBackgroundColor(context.getResources().getColor(
				R.color.fp_view_bg));
		int height = (int) this.mContext.getResources().getDimension(
				R.dimen.filter_cell_height);

		// The container is seven filter cells tall and the image row below it is one cell tall.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height * 7);
		ImageView iv = new ImageView(context);
		iv.setBackgroundResource(R.drawable.filte_line_bg);
		android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		this.addView(mContainer, params);
		// Index 1 puts the line image directly below the container.
		this.addView(iv, 1, params1);
		this.setOnClickListener(this);
	}

	/**
	 * Static summary of a stored parameter map as "|"-terminated pieces; returns null for a null
	 * map and "" if any step throws, for example when an index value is not numeric. An index
	 * entry wins over a custom range: with no "indexarea" and areaFrom "50", areaTo empty, the
	 * area piece is "50m²以上|".
	 */
	public static final String getFilterStringByParams(Map<String,String> mFilterParams) {
		String result = null;
		if(mFilterParams == null){
			return null;
		}

		try {
			StringBuilder sb = new StringBuilder();
			String region = mFilterParams.get("region");
			if (!TextUtils.isEmpty(region)) {
				// The region value is used as an index into the configured region texts, which
				// matches the sub index that setRegion stores.
				int regionIndex = Integer.valueOf(region).intValue();
				sb.append(ConfigEngine.shareInstance().getRegionTextByIndex(
						regionIndex));
				sb.append("|");
			}

			String indexarea = mFilterParams.get("indexarea");
			if (!TextUtils.isEmpty(indexarea)) {
				int aindex = Integer.valueOf(indexarea).intValue();
				String areatext = ConfigEngine.shareInstance().getAreaText(
						aindex);
				if (!TextUtils.isEmpty(areatext)) {
					// Config text is either "min,max" or a single lower bound: "100,200" gives
					// "100~200m²|" and "500" gives "500m²以上|".
					String[] areas = areatext.split(",");
					if (areas != null) {
						if (areas.length > 1) {
							sb.append(areas[0]);
							sb.append("~");
							sb.append(areas[1]);
							sb.append("m²|");
						} else if (areas.length > 0) {
							sb.append(areas[0]);
							sb.append("m²以上|");
						}
					}
				}
			} else {
				String areaFrom = mFilterParams.get("areaFrom");
				String areaTo = mFilterParams.get("areaTo");
				if (!TextUtils.isEmpty(areaFrom)
						&& TextUtils.isEmpty(areaTo)) {
					sb.append(areaFrom);
					sb.append("m²以上|");
				} else if (TextUtils.isEmpty(areaFrom)
						&& !TextUtils.isEmpty(areaTo)) {
					sb.append(areaTo);
					sb.append("m²以下|");
				} else if (!TextUtils.isEmpty(areaFrom)
						&& !TextUtils.isEmpty(areaTo)) {
					sb.append(areaFrom);
					sb.append("~");
					sb.append(areaTo);
					sb.append("m²|");
				}
			}

			// Reads the "unitPrice" key that getFilterParams writes for price unit 3, and the
			// lowercase "pricefrom" key it writes for a custom minimum.
			String indexunitPrice = mFilterParams.get("unitPrice");
			if (!TextUtils.isEmpty(indexunitPrice)) {
				int uindex = Integer.valueOf(indexunitPrice).intValue();
				String uptext = ConfigEngine.shareInstance().getUnitPriceByIndex(
						uindex);
				if (!TextUtils.isEmpty(uptext)) {
					// The currency sign is added before splitting, so it appears whenever the
					// configured text is non-empty.
					sb.append("￥");
					String[] prices = uptext.split(",");
					if (prices != null) {
						if (prices.length > 1) {
							sb.append(prices[0]);
							sb.append("~");
							sb.append(prices[1]);
							sb.append("|");
						} else if (prices.length > 0) {
							sb.append(prices[0]);
							sb.append("以上|");
						}
					}
				}
			} else {
				String priceFrom = mFilterParams.get("pricefrom");
				String priceTo = mFilterParams.get("priceTo");
				if (!TextUtils.isEmpty(priceFrom)
						&& TextUtils.isEmpty(priceTo)) {
					sb.append("￥");
					sb.append(priceFrom);
					sb.append("以上|");
				} else if (TextUtils.isEmpty(priceFrom)
						&& !TextUtils.isEmpty(priceTo)) {
					sb.append("￥");
					sb.append(priceTo);
					sb.append("以下|");
				} else if (!TextUtils.isEmpty(priceFrom)
						&& !TextUtils.isEmpty(priceTo)) {
					sb.append("￥");
					sb.append(priceFrom);
					sb.append("~");
					sb.append(priceTo);
					sb.append("|");
				}
			}

			result = sb.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
			result = "";
		}

		return result;
	}

	public void show() {
		showing = true;
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * The keyboard is hidden while the window token is still available, before the view is hidden
	 * and the listener is told.
	 */
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		showing = false;
		this.setVisibility(View.GONE);
		if (mInterface != null) {
			mInterface.filterDismiss();
		}
	}

	private View mView;

	/**
	 * Inflates the shared list-and-inputs layout once; the input and button fields are assigned
	 * only here, so callers must run this before touching them. mView keeps the root so select()
	 * can attach it.
	 */
	private ListView getListView() {
		if (mListView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = inflater.inflate(R.layout.filter_listview, null);
			mListView = (ListView) mView.findViewById(R.id.listview);
			et_max = (EditText) mView.findViewById(R.id.et_max);
			et_min = (EditText) mView.findViewById(R.id.et_min);
			tv_finish = (TextView) mView.findViewById(R.id.tv_finish);
			tv_info = (TextView) mView.findViewById(R.id.tv_info);
			// Both inputs report to onTextChanged, which shows or hides the finish button.
			et_max.addTextChangedListener(this);
			et_min.addTextChangedListener(this);
			tv_finish.setOnClickListener(this);

		}

		return mListView;
	}

	private AreaSelectAdapter getAreaAdapter() {
		if (mAreaAdapter == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The adapter reports selections and clears back to this view, through the two
			// callbacks set below.
			mAreaAdapter = new AreaSelectAdapter(inflater, mContext);
			mAreaAdapter.mInterface = this;
			mAreaAdapter.mClearInterface = this;
		}

		return mAreaAdapter;
	}
	
	private UnitPriceSelectAdapter getPriceAdapter() {
		if (mPriceAdapter == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mPriceAdapter = new UnitPriceSelectAdapter(mContext);
			mPriceAdapter.mInterface = this;
			mPriceAdapter.mClearInterface = this;
		}

		return mPriceAdapter;
	}
	
	private PriceSelectView getPriceSelectView() {
		if (mPriceSelectView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated detached from any parent; select() attaches it to the container when its
			// tab is chosen.
			mPriceSelectView = (PriceSelectView) inflater.inflate(
					R.layout.price_select, null);
			mPriceSelectView.setInflater(inflater);
			mPriceSelectView.setInterface(this);
		}
		return mPriceSelectView;
	}
	
	private MoreSelectView getMoreSelectView() {
		if (mMoreSelectView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMoreSelectView = (MoreSelectView) inflater.inflate(
					R.layout.more_select, null);
			mMoreSelectView.setInflater(inflater);
			mMoreSelectView.setInterface(this);
		}
		return mMoreSelectView;
	}
	
	public void isShowMetro(boolean isShowMetro){
		getRegionView().isShowMetro(isShowMetro);
	}
	
	public void goneType(){
		getMoreSelectView().goneType();
	}
	
	public void setSelectRegion(int leadIndex,int regionIndex){
		getRegionView().setSelect(leadIndex, regionIndex);
	}
	
	public void setSelectArea(int value){
		getAreaAdapter().setSelectArea(value);
	}
	
	private RegionSelectView getRegionView() {
		if (mRegionView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRegionView = (RegionSelectView) inflater.inflate(
					R.layout.region_select_view, null);
			mRegionView.setInflater(inflater);
			mRegionView.setInterface(this);
		}
		return mRegionView;
	}

	public String getRegionText() {

		return "";
	}

	/**
	 * Reloads every sub-view and adapter, creating any not yet built, then drops custom ranges and
	 * the held parameter map.
	 */
	public void resetData() {

		getRegionView().reloadData();
		getAreaAdapter().reloadData();
		getPriceAdapter().reloadData();
		getPriceSelectView().reloadData();
		getMoreSelectView().resetData();
		clearCustom();

		clearParams();
	}

	private void removeSubViews() {
		mContainer.removeAllViews();
	}

	/**
	 * Only one sub-view is shown at a time; tabs 1 and 2 reuse the same list view with a different
	 * adapter, different hints and, for price only, the unit text line. Tab 4 adds nothing, so the
	 * container stays empty while sort() applies and dismisses.
	 */
	public void select(int index) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// mView is shared by tabs 1 and 2; it has to be detached here before it is added again,
		// because a view with a parent cannot be added a second time.
		removeSubViews();

		if (index == 0) {
			mContainer.addView(getRegionView(), params);
		} else if (1 == index) {
			getListView();
			mListView.setAdapter(getAreaAdapter());
			mListView.setOnItemClickListener(getAreaAdapter());
			mContainer.addView(mView, params);
			et_min.setHint("最小面积");
			et_min.setText("");
			et_max.setHint("最大面积");
			et_max.setText("");
			tv_info.setVisibility(View.GONE);
			getAreaAdapter().notifyDataSetChanged();
		} else if (2 == index) {
			getListView();
			mListView.setAdapter(getPriceAdapter());
			mListView.setOnItemClickListener(getPriceAdapter());
			mContainer.addView(mView, params);
			et_min.setHint("最小单价");
			et_min.setText("");
			et_max.setHint("最大单价");
			et_max.setText("");
			tv_info.setVisibility(View.VISIBLE);
			tv_info.setText(unitText);
			getPriceAdapter().notifyDataSetChanged();

		} else if (3 == index) {

			MoreSelectView more = getMoreSelectView();
			mContainer.addView(more, params);
		} else if (4 == index) {
			MobclickAgent.onEvent(mContext, "listing_sort_click");
			sort();
		}

		selectedIndex = index;
	}

	private String sort;

	/**
	 * Three-step cycle. sort_state starts at SORT_ASC, so the first tap sends "ASC", the next
	 * "DESC", the next no sort, and then "ASC" again. sort_state always holds the step the next
	 * tap will apply.
	 */
	private void sort() {

		String msgString = null;
		switch (sort_state) {
		case SORT_DEFAULT:
			sort = null;
			sort_state = SORT_ASC;
			msgString = "默认排序";
			break;
		case SORT_ASC:
			sort = "ASC";
			sort_state = SORT_DESC;
			msgString = "按价格由低到高";
			break;
		case SORT_DESC:
			sort = "DESC";
			sort_state = SORT_DEFAULT;
			msgString = "按价格由高到低";
			break;

		default:
			break;
		}
		
		AlertUtil.makeCustomText(mContext, msgString, Toast.LENGTH_SHORT)
				.show();

		// The new order is applied at once and the panel closes; a null text is passed because
		// there is no selection label.
		selectControlDidSelect(null, true);
	}

	public String getSort() {
		return sort;
	}

	private final int SORT_DEFAULT = 0;
	private final int SORT_ASC = 1;
	private final int SORT_DESC = 2;
	private int sort_state = SORT_ASC;

	/**
	 * Builds a new map from the sub-views' live state and the custom fields; keys with no
	 * selection are left out.
	 */
	public Map<String,String> getFilterParams() {
		Map<String,String> params = new HashMap<String,String>();

		String region = getRegionView().getSelectedRegionCode();
		if (region != null) {
			params.put("region", region);
		}
		
		String metroId = getRegionView().getSelectedMetroCode();
		if (metroId != null) {
			params.put("metroId", metroId);
		}

		// 排序
		String sorting = getSort();
		// A sort direction is always paired with ordering by unit price.
		if (sorting != null) {
			params.put("sort", sorting);
            params.put("order","unitPrice");
		}

		String areaCode = getAreaAdapter().getSelectedAreaCode();
		String min_area = getMin_area();
		String max_area = getMax_area();
		// Custom area wins when either bound is non-null, and only non-empty bounds are written:
		// min "50", max "" gives areaFrom=50 and no areaTo. The list choice is used only when both
		// are null.
		if (min_area != null || max_area != null) {
			if (!TextUtils.isEmpty(min_area)) {
				params.put("areaFrom", min_area);

			}
			if (!TextUtils.isEmpty(max_area)) {
				params.put("areaTo", max_area);
			}
		} else {
			if (areaCode != null) {
				params.put("indexarea", areaCode);
			}
		}


        int priceIndex  = getPriceAdapter().getSelectedIndexValue();
        int priceUnit = getPriceSelectView().getSelectedPriceUnitCode();

		String min_price = getMin_price();
		String max_price = getMax_price();
		// submit_Price and clearPrice always set both bounds together, so this test matches
		// whether a custom price is active.
		if(min_price != null && max_price != null) {
			if (!TextUtils.isEmpty(min_price)) {
				params.put("pricefrom", min_price);
			}
			if (!TextUtils.isEmpty(max_price)) {
				params.put("priceTo", max_price);
			}
		}else {
            // A list choice above 0 is written under a key that depends on the price unit: with
            // index 3 and unit 3 the map gets unitPrice=3 and unit=3. With unit 2 it gets
            // indexunitPrice instead.
            if (priceIndex > 0) {
                if (priceUnit == 2) {
                    params.put("indexunitPrice", String.valueOf(priceIndex));
                }
                if (priceUnit == 3) {
                    params.put("unitPrice", String.valueOf(priceIndex));
                }
                if (priceUnit > 0) {
                    params.put("unit", String.valueOf(priceUnit));
                }
            }
        }

		int decoration = getMoreSelectView().decoration();
		int metro = getMoreSelectView().isMetro();
		if (decoration > 0) {
			params.put("decoration", String.valueOf(decoration));
		}

		if (metro > 0) {
			params.put("label", String.valueOf(metro));
		}

		return params;
	}
	
	/**
	 * Joins the area, price, decoration and label pieces with " | ". The list text is used unless
	 * it is empty or "不限", in which case the custom builder is used; the label is added only when
	 * it equals "工位".
	 */
	public String getFilterTextForBuildingDetail() {
		StringBuilder sb = new StringBuilder();
		String area = getAreaAdapter().getSelectedAreaText();
		if (area != null && !area.isEmpty() && !area.equals("不限")) {
			sb.append(area);
		}else {
			if(area_builder != null) {
				sb.append(area_builder.toString());
			}
		}

		
		String price = getPriceAdapter().getSelectedPriceText();
		if (price != null && !price.isEmpty() && !price.equals("不限")) {
			if(sb.length() > 0) {
				sb.append(" | ");
			}	
			sb.append(price);
		} else {
			if(price_builder != null) {
				if(sb.length() > 0) {
					sb.append(" | ");
				}
				sb.append(price_builder.toString());
			}
		}

		String decoration = getMoreSelectView().getOnlyDecorationText();
		if (decoration != null && !decoration.isEmpty()) {
			if(sb.length() > 0) {
				sb.append(" | ");
			}
			sb.append(decoration);
		}
		
		String metro = getMoreSelectView().getOnlyHouseLabelText();
		if (Valid.isStringOk(metro)) {
			if(metro.equals("工位")) {
				if(sb.length() > 0) {
					sb.append(" | ");
				}
				sb.append(metro);
			}
		}

		return sb.toString();
	}

	
	/**
	 * Each piece is "label：value " with a trailing space. Unlike the detail text, an active custom
	 * builder takes precedence over the list text here. Decoration and type are added whenever
	 * they are non-null, even if empty.
	 */
	public String getFilterText() {
		String filterText = new String();
		String locationString = getRegionView().getRegionText();
		String metroString = getRegionView().getMetroText();
		String area = getAreaAdapter().getSelectedAreaText();
		String price = getPriceAdapter().getSelectedPriceText();
		String decoration = getMoreSelectView().getOnlyDecorationText();
		String metro = getMoreSelectView().getOnlyHouseLabelText();

		if (locationString != null && !locationString.equals("不限")) {
			String locationInfo = String.format("位置：%s ", locationString);
			filterText += locationInfo;
		}

		if (metroString != null && !metroString.equals("不限")) {
			String metroInfo = String.format("地铁：%s ", metroString);
			filterText += metroInfo;
		}

		if (area_builder != null) {
			String a = String.format("面积：%s ", area_builder.toString());
			filterText += a;
		} else {
			if (area != null && !area.equals("不限")) {
				String a = String.format("面积：%s ", area);
				filterText += a;
			}
		}

		if (price_builder != null) {
			String pricework = String.format("价格：%s ", price_builder.toString());
			filterText += pricework;
		} else {
			if (price != null && !price.equals("不限")) {
				String pricework = String.format("价格：%s ", price);
				filterText += pricework;
			}
		}
		if (decoration != null) {
			String decoracionwork = String.format("装修：%s ", decoration);
			filterText += decoracionwork;
		}

		if (metro != null) {
			String devicework = String.format("类型： %s ", metro);
			filterText += devicework;
		}

		return filterText;
	}

	@Override
	public void selectControlDidSelect(String param, boolean dismiss) {
		if (dismiss) {
			dismiss();
		}
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		Map<String,String> params = getFilterParams();
		StringBuilder sb = new StringBuilder();
		sb.append(params.toString());
		sb.append("  text =");
		sb.append(param);
		if (mInterface != null) {
			mInterface.filterWithParams(params, param, dismiss);
		}

	}
	
	/**
	 * Resets the region list to its first entry only if that view was already built, and drops the
	 * stored region key.
	 */
	public void clearRegion(){
		if(mRegionView != null){
			mRegionView.setLeftSelectedIndex(0);
		}
		if (mFilterParams.containsKey("region")) {
			mFilterParams.remove("region");
		}
	}

	/**
	 * Also clears the more-options view, creating it if needed; the area adapter and region view
	 * are reset only if they already exist.
	 */
	public void clearParams() {
		mFilterParams.clear();
		if(mAreaAdapter != null){
			mAreaAdapter.setSelectedIndex(0);
		}
		if(mRegionView != null){
			mRegionView.setLeftSelectedIndex(0);
		}
		clearRegion();
		getMoreSelectView().clearParams();
	}
	
	/**
	 * Stores the sub index as the region value, the form that getFilterStringByParams expects.
	 */
	public void setRegion(int lead, int sub) {
		if(mFilterParams != null) {
			mFilterParams.put("region", String.valueOf(sub));
		}
		getRegionView().setRegion(lead, sub);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterContainer:
			dismiss();
			break;
		// After a custom submit the list selection is set to -1, so no row appears chosen while
		// the typed range is active.
		case R.id.tv_finish:
			if (selectedIndex == 1) {
				submit_Area();
				getAreaAdapter().setSelectedIndex(-1);
			} else if (selectedIndex == 2) {
				submit_Price();
				getPriceAdapter().setSelectedIndex(-1);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Reads and clears both inputs. A zero paired with zero or with an empty field cancels the
	 * custom price and reapplies under the "单价" label. A non-numeric entry with both fields filled
	 * throws during the comparison and is only logged, leaving the raw strings stored and nothing
	 * applied.
	 */
	private void submit_Price() {
		try {
			min_price = et_min.getText().toString().trim();
			max_price = et_max.getText().toString().trim();
			et_min.setText("");
			et_max.setText("");
			if ((min_price.equals("0") && max_price.equals("0"))
					|| (min_price.equals("0") && TextUtils.isEmpty(max_price))
					|| (TextUtils.isEmpty(min_price) && max_price.equals("0"))) {
				min_price = null;
				max_price = null;
				price_builder = null;
				selectControlDidSelect("单价", true);
			} else {
				// Bounds are swapped when max is not above min: min "0100", max "50" becomes min
				// "50", max "0100".
				if (!TextUtils.isEmpty(min_price)
						&& !TextUtils.isEmpty(max_price)
						&& Integer.parseInt(max_price) <= Integer
								.parseInt(min_price)) {
					String t = min_price;
					min_price = max_price;
					max_price = t;
				}
				// Leading zeros are stripped, so "0100" becomes "100" and a lone "0" becomes ""
				// (an open bound): min "0", max "80" gives "￥80以下".
				while (min_price.indexOf("0") == 0) {
					min_price = min_price.substring(1, min_price.length());
				}
				while (max_price.indexOf("0") == 0) {
					max_price = max_price.substring(1, max_price.length());
				}

				price_builder = new StringBuilder();
				price_builder.append("￥");
				if (TextUtils.isEmpty(min_price)) {
					price_builder.append(max_price);
					price_builder.append("以下");
				} else if (TextUtils.isEmpty(max_price)) {
					price_builder.append(min_price);
					price_builder.append("以上");
				} else {
					price_builder.append(min_price);
					price_builder.append("~");
					price_builder.append(max_price);
				}
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Only the window token is needed to hide the keyboard, so taking it from et_min
				// also covers input typed into et_max.
				imm.hideSoftInputFromWindow(et_min.getWindowToken(), 0);

				selectControlDidSelect(price_builder.toString(), true);
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMax_area() {
		return max_area;
	}

	public String getMin_area() {
		return min_area;
	}

	/**
	 * Same rules as submit_Price but for area, with "面积" as the cleared label. min "120", max "60"
	 * swaps to "60m²~120m²".
	 */
	private void submit_Area() {
		try {
			min_area = et_min.getText().toString().trim();
			max_area = et_max.getText().toString().trim();
			et_min.setText("");
			et_max.setText("");
			if ((min_area.equals("0") && max_area.equals("0"))
					|| (min_area.equals("0") && TextUtils.isEmpty(max_area))
					|| (TextUtils.isEmpty(min_area) && max_area.equals("0"))) {
				min_area = null;
				max_area = null;
				area_builder = null;
				selectControlDidSelect("面积", true);
			} else {
				if (!TextUtils.isEmpty(min_area)
						&& !TextUtils.isEmpty(max_area)
						&& Integer.parseInt(max_area) <= Integer
								.parseInt(min_area)) {
					String t = min_area;
					min_area = max_area;
					max_area = t;
				}
				while (min_area.indexOf("0") == 0) {
					min_area = min_area.substring(1, min_area.length());
				}
				while (max_area.indexOf("0") == 0) {
					max_area = max_area.substring(1, max_area.length());
				}

				area_builder = new StringBuilder();
				if (TextUtils.isEmpty(min_area)) {
					area_builder.append(max_area);
					area_builder.append("m²");
					area_builder.append("以下");
				} else if (TextUtils.isEmpty(max_area)) {
					area_builder.append(min_area);
					area_builder.append("m²");
					area_builder.append("以上");
				} else {
					area_builder.append(min_area);
					area_builder.append("m²");
					area_builder.append("~");
					area_builder.append(max_area);
					area_builder.append("m²");
				}
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_min.getWindowToken(), 0);
				// The built text becomes the param passed to mInterface, and area_builder keeps it
				// for getFilterText.
				selectControlDidSelect(area_builder.toString(), true);
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getAreaCustom() {
	}

	/**
	 * Returns the left-column index of the price selection view, creating that view if needed.
	 */
	public int getSelectPriceUnit() {
		return getPriceSelectView().getLeftIndex();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(et_min.getText())
				&& TextUtils.isEmpty(et_max.getText())) {
			tv_finish.setVisibility(View.GONE);
		} else {
			tv_finish.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void clearArea() {
		min_area = null;
		max_area = null;
		area_builder = null;

	}

	@Override
	public void clearPrice() {
		max_price = null;
		min_price = null;
		price_builder = null;
	}

	public void clearCustom() {
		clearArea();
		clearPrice();
	}
	
	/**
	 * select(2) copies unitText into tv_info when the tab is opened, so a later call only shows
	 * after the price tab is selected again.
	 */
	public void setUnitText(String str) {
		this.unitText = "（单位 " + str + " ）";
	}

}
