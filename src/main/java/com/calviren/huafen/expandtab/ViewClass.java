/*
 * Shows two linked lists: first-level classifications and the second-level classifications of the
 * chosen one. Choosing a first-level row, by a tap or by setSelectItem, posts a request with that
 * row's classificationId. A successful response refills secondList in place and marks the item
 * whose id equals secondId. Tapping a second-level row stores its name and index, then reports the
 * group at groupPosition, the item and the name to OnClassSelectListener.
 */
package com.calviren.huafen.expandtab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.R;
import com.calviren.huafen.adapter.SecondClassAdapter;
import com.calviren.huafen.adapter.FirstClassAdapter;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.Classification;
import com.calviren.huafen.beans.SecondaryClassification;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.JsonValidator;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一级/二级分类选择视图
 */

public class ViewClass extends LinearLayout implements Expandable {

    /**
     * Used for the network check and toasts. The error branch casts it to Activity, so a server
     * error needs this view to be built with an Activity context.
     */
    private Context context;
    private ListView groupListView;
    private ListView childListView;
    /**
     * Empty until setFirstData replaces it, so the request in initData never runs from the
     * constructor.
     */
    private ArrayList<Classification> firstList = new ArrayList<>();
    /**
     * Handed to the second-level adapter in initData. Responses clear and refill this same object
     * instead of assigning a new list, so that reference stays current.
     */
    private ArrayList<SecondaryClassification> secondList = new ArrayList<>();

    /**
     * Active first-level index. The tap handler compares against it to skip repeat taps, and the
     * second-level handler uses it to pick the group it reports.
     */
    private int groupPosition = 0;
    private int childPosition = 0;

    /**
     * Starts as "不限". initData strips that text, while the second-level tap handler later stores
     * the raw item name.
     */
    private String showString = "不限";
    private FirstClassAdapter firstClassAdapter;
    public SecondClassAdapter secondClassAdapter;
    /**
     * First-level index from the last setSelectItem call, or -1 before any call. updateSelect
     * re-selects this row.
     */
    private int pos = -1;
    /**
     * Second-level id that the next response marks. Only the two-argument setSelectItem changes
     * it, so the one-argument form reuses the last value, which is 0 by default.
     */
    private int secondId = 0;
    private int id;
    private OnClassSelectListener mOnSelectListener;

    public ViewClass(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public ViewClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * 设置一级分类数据
     */
    public void setFirstData(ArrayList<Classification> arrayList) {
        // Nothing is requested here. In the constructor this list is still empty, so call this
        // before any setSelectItem.
        firstList = arrayList;
        firstClassAdapter.setList(firstList);
    }

    /**
     * 外面传一级的选中和二级分类的选中
     *
     * @param firstPosition 一级分类位置
     * @param secondId 要选中的二级分类id
     */
    public void setSelectItem(int firstPosition, int secondId) {
        // groupPosition is set too, so a later tap on this row sends no new request and onSelect
        // reports this group.
        this.pos = firstPosition;
        groupPosition = firstPosition;
        this.secondId = secondId;
        firstClassAdapter.select(firstPosition);
        // secondId is stored before the request so the response handler can match it. firstPosition
        // must be a valid index into firstList.
        startRequestForGetSecondClassList(firstList.get(firstPosition).getClassificationId());//获取二级分类
    }

    /**
     * 选中一级分类并获取其二级分类
     *
     * @param position 一级分类位置
     */
    public void setSelectItem(int position) {
        // secondId is not touched here, so the response marks whichever id an earlier two-argument
        // call stored.
        this.pos = position;
        groupPosition = position;
        firstClassAdapter.select(position);
        startRequestForGetSecondClassList(firstList.get(position).getClassificationId());//获取二级分类
    }

    public void updateSelect(int position) {
        // Only the sign of position is checked, and the row selected is pos. For example,
        // updateSelect(3) after setSelectItem(1) selects row 1.
        if (position >= 0) {
            firstClassAdapter.select(pos);
        }
    }

    public void updateShowText(String area, String block) {
        // The texts themselves are not stored. When both are non-null, this only repositions the
        // lists at groupPosition and childPosition.
        if (area != null && block != null) {
            setDefaultSelect();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view; the findViewById calls and initData depend on the two
        // lists it contains.
        inflater.inflate(R.layout.view_expandtab_mid, this, true);
        groupListView = (ListView) findViewById(R.id.listView);
        childListView = (ListView) findViewById(R.id.listView2);
        initData(context);
    }

    public void initData(Context context) {
        //初始化一级item
        firstClassAdapter = new FirstClassAdapter(context);
        firstClassAdapter.setTextSize(17.0F);
        firstClassAdapter.setInitialPosition(groupPosition);
        groupListView.setAdapter(firstClassAdapter);
        firstClassAdapter.setOnItemClickListener(new FirstClassAdapter.OnFirstClassItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps past the end of firstList or on the active row are ignored, so re-tapping
                // the current group sends no request.
                if (position < firstList.size() && groupPosition != position) {
                    groupPosition = position;
                    startRequestForGetSecondClassList(firstList.get(position).getClassificationId());//获取二级分类
                }
            }
        });
        // Runs only when initData is called again after setFirstData. From the constructor
        // firstList is empty, so this is skipped.
        if (groupPosition < firstList.size()) {
            startRequestForGetSecondClassList(firstList.get(groupPosition).getClassificationId());//获取二级分类
        }
        //初始化二级item
        secondClassAdapter = new SecondClassAdapter(context);
        secondClassAdapter.setTextSize(15.0F);
        secondClassAdapter.setInitialPosition(childPosition);
        secondClassAdapter.setList(secondList);
        childListView.setAdapter(secondClassAdapter);
        secondClassAdapter.setOnItemClickListener(new SecondClassAdapter.OnSecondClassItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unlike initData, this keeps the name as it is, including any "不限".
                showString = secondList.get(position).getClassificationName();
                childPosition = position;
                if (mOnSelectListener != null) {
                    // Reports the group at groupPosition, which taps and setSelectItem set.
                    mOnSelectListener.onSelect(firstList.get(groupPosition), secondList.get(childPosition), showString);
                }
            }
        });
        // From the constructor secondList is empty, so showString stays "不限" and the next step
        // turns it into an empty string.
        if (childPosition < secondList.size()) {
            showString = secondList.get(childPosition).getClassificationName();
        }
        if (showString.contains("不限")) {
            showString = showString.replace("不限", "");
        }
        setDefaultSelect();
    }

    public void setDefaultSelect() {
        // setSelection only positions the lists. The highlighted rows come from the adapters'
        // select and setInitialPosition.
        groupListView.setSelection(groupPosition);
        childListView.setSelection(childPosition);

    }

    public String getShowText() {
        return showString;
    }


    public void setOnSelectListener(OnClassSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public interface OnClassSelectListener {
        void onSelect(Classification classification, SecondaryClassification secondaryClassification, String showString);
    }

    /**
     * 获取二级分类
     *
     * @param classificationId 一级分类id
     */
    private void startRequestForGetSecondClassList(int classificationId) {
        // When offline, only a toast is shown and secondList keeps the previous group's items.
        if (!CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showToast(context, "请检查网络连接");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", CommonUtils.getVersion());
            params.put("token", UserSession.getToken());
            params.put("classificationId", "" + classificationId);
            HttpClient.post(ApiUrls.SECONDARY_CLASSIFICATION_LIST, params,
                    new HttpClient.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.log("devtag", "二级分类列表:" + result);
                            // A body that fails validation is dropped with no message.
                            if (new JsonValidator().validate(result)) {
                                //json格式正确
                                try {
                                    BaseResult baseResult = JSON.parseObject(result, BaseResult.class);
                                    if (baseResult.code == ResponseParser.SUCCESS_CODE) {
                                        // An empty obj or a null parse result leaves the current
                                        // second-level list unchanged.
                                        if (!TextUtils.isEmpty(baseResult.obj)) {
                                            List<SecondaryClassification> secondaryClassifications = ResponseParser.parseSecondaryClassifications(baseResult.obj);
                                            if (secondaryClassifications != null) {
                                                // Cleared and refilled in place, then the adapter is
                                                // told, so it redraws with the new group's items.
                                                secondList.clear();
                                                secondList.addAll(secondaryClassifications);
                                                secondClassAdapter.notifyDataSetChanged();
                                                // Marks the first item whose id equals secondId.
                                                // With no match, the adapter keeps its previous
                                                // initial position.
                                                for (int i = 0; i < secondaryClassifications.size(); i++) {
                                                    if (secondaryClassifications.get(i).getClassificationId() == secondId) {
                                                        secondClassAdapter.setInitialPosition(i);
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    } else {//错误
                                        CommonUtils.handleErrorResult(baseResult, (Activity) context, "");
                                    }
                                } catch (Exception e) {
                                    // Any exception in this block, including the Activity cast, is
                                    // printed and otherwise ignored.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // A failure only dismisses LoadingDialog. The lists keep their
                            // contents and no message is shown.
                            LoadingDialog.dismiss();
                        }
                    });
        }


    }
}
