/*
 * Drives the health tab of ChatMainActivity: a horizontal row of family members, the selected
 * member's latest readings, and the latest household report shown as styled text that can be
 * expanded and collapsed. onCreateView binds every view and click handler, registers the result
 * launcher and builds the period popup. Data arrives through getFamilyMemberList,
 * getByIdMeInfoListData and getLastHouseHoldReport, and each writes straight into the bound views
 * on the main thread. The member fields (id, nickName, gender and the rest) are shared state:
 * getFamilyMemberList sets them from row 0, a tap on a member overwrites them, the edit and avatar
 * handlers read them, and health-data responses are kept only while their id still matches. The
 * report text is rewritten into level markers, parsed with Markwon and walked by traverseNode,
 * which appends to the shared combinedSpannable builder.
 */
package com.norvefen.aichat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.norvefen.aichat.R;
import com.norvefen.aichat.activity.ChatMainActivity;
import com.norvefen.aichat.activity.EditFamilyActivity;
import com.norvefen.aichat.activity.HealthDynamicActivity;
import com.norvefen.aichat.activity.HealthRecordActivity;
import com.norvefen.aichat.activity.IndexMeanActivity;
import com.norvefen.aichat.activity.MyEquipmentActivity;
import com.norvefen.aichat.activity.NewFamilyActivity;
import com.norvefen.aichat.activity.NickNameActivity;
import com.norvefen.aichat.activity.TestActivity;
import com.norvefen.aichat.adapter.HealthListAdapter;
import com.norvefen.aichat.adapter.TimeAdapter;
import com.norvefen.aichat.adapter.UserListAdapter;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.customview.CustomToast;
import com.norvefen.aichat.customview.HorizontalSpacingItemDecoration;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.http.DataErrorDeal;
import com.norvefen.aichat.markdown.MarkDownManager;
import com.norvefen.aichat.model.ByIdMeInfoListBean;
import com.norvefen.aichat.model.FamilyMemberListBean;
import com.norvefen.aichat.model.PersonReportBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.utils.AgeCalculatorUtils;
import com.norvefen.aichat.utils.CommonUtils;
import com.norvefen.aichat.utils.NetRequestUtils;
import com.norvefen.aichat.utils.SpannedUtils;

import io.noties.markwon.Markwon;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;
import org.commonmark.node.Text;

public class HealthFragment extends Fragment {
    private String TAG = "HealthFragment";
    private View healthView;
    /**
     * Cast once from getActivity(). The code calls methods that exist only on ChatMainActivity,
     * such as loadingDismiss, setHeightBack and setHeightBack2, so hosting this fragment in any
     * other activity fails here with a ClassCastException.
     */
    private ChatMainActivity context;
    private RecyclerView recy_health, rlv_user_list;
    /**
     * Tracks whether the full report section is expanded. It starts false, so the first tap on
     * check_report_ll expands the report.
     */
    private boolean isOpen = false;
    private TextView tv_recent_time, report_head_tv, mark_down_tv, result_tv, check_report_tv, index_content_tv, index_state_tv, data_range_tv;
    private TextView highArteriotony, lowArteriotony, arteriotonyStatus, bloodSugar, uricacidStatus, ahi, heartRate, weights, bmi, bloodUricAcid, bloodOxygenSaturation, hemoglobin;
    private TextView tv_health;
    private ImageView my_equipment_ll, health_dynamic_ll, sex_status, editFamily, health_recordActivity, check_report_iv, index_tv,is_read_tips_iv;
    private LinearLayout arteriotony_ll, blood_sugar_ll, heart_rate_ll, blood_uric_acid_ll, weight_bmi_ll, ahi_ll, blood_oxygen_ll, hemoglobin_ll, check_report_ll, mark_down_ll, health_noreport_ll, health_report_ll;
    private RelativeLayout index_head_rl, head_image_rl;
    private NestedScrollView health_nsl;
    /**
     * Raw report text from the last report response. It is the source of the level-marked text in
     * result and also the input for the table-head string shown in result_tv.
     */
    private String markString = "";
    private final int okTextColor = R.color.select_true;
    private final int noTextColor = R.color.red2;
    /**
     * Resolved when the fragment object is constructed, through the application instance, so
     * YuyueApplication.app must already exist by then. Report lines at levels 1 to 4 use this
     * colour, and level 5 lines use childTextColor.
     */
    private final int textColor = YuyueApplication.app.getColor(R.color.black);
    private final int childTextColor = YuyueApplication.app.getColor(R.color.talk_white2);
    /**
     * Passed as the text size to the span helpers, and also used as the extra line spacing of the
     * report and exception views.
     */
    private final int textSize = 16;
    private final int interval = 60;
    /**
     * Working copy of the report text after tables, newlines and spaces are stripped and the style
     * tags are turned into ##level## markers. This is the text Markwon parses.
     */
    private String result;
    /**
     * currentState carries the status word picked from a 【】 group into setSpanType. Levels 1 and 2
     * reset it to empty, and a level 3 to 5 line without a chosen status keeps the value left by
     * the previous line. currentState2 is not reassigned anywhere in this code.
     */
    private String currentHead = "", currentState = "", currentState2 = "";
    private boolean isShowHintInfo = false;
    private MarkDownManager markDownManager;
    /**
     * Shared output of traverseNode: every recursive call appends to this builder. It must be
     * replaced with a new, empty builder before each top-level call, or text from the previous
     * report would remain.
     */
    private SpannableStringBuilder combinedSpannable;
    private UserListAdapter userListAdapter;
    /**
     * Period picker popup built once by initPopWindow and shown under tv_recent_time. onDestroy
     * dismisses it if it is still visible.
     */
    private PopupWindow window;
    private List<FamilyMemberListBean.RowsBean> rowsBeanList;
    /**
     * Public flag that is true while the scroll view is scrolled at least the header's height
     * down. It is updated on every scroll event together with the matching ChatMainActivity call.
     */
    public boolean currentHeight = false;
    //定义成员变量
    private String id;
    /**
     * Profile of the selected family member, id included. getFamilyMemberList sets it from row 0,
     * a tap on a member overwrites it, the edit button passes it to the edit page, and the avatar
     * button checks it for nulls. A null or empty id makes onResume skip its refresh.
     */
    private String relationship;
    private String relationshipCode;
    private String nickName;
    private String gender;
    private String birthday;
    private String height;
    private String weight;

    // 定义了一个ActivityResultLauncher，用于接收HealthRecordActivity返回的结果
    private ActivityResultLauncher<Intent> editLauncher;

    /**
     * Views are bound before the launcher is registered and before setListener and initPopWindow
     * run. The period label's click handler uses window, which initPopWindow creates, and the
     * record button uses editLauncher, so both exist before any click can arrive. The launcher
     * reloads the member list only on RESULT_OK; a cancelled record screen changes nothing.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        healthView = inflater.inflate(R.layout.fragment_health, container, false);
        context = (ChatMainActivity) getActivity();
        //控件初始化
        initView();
        //注册editLauncher
        editLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        //请求家庭成员列表
                        getFamilyMemberList();
                    }
                }
        );
        //设置监听
        setListener();
        //初始化弹框
        initPopWindow();
        return healthView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // markDownManager stays null until this runs, and getLastHouseHoldReport dereferences it
        // when a report arrives. Report requests therefore depend on the view having been created.
        super.onViewCreated(view, savedInstanceState);
        //文本解析类初始化
        markDownManager = new MarkDownManager();
    }

    //重写onResume()方法检查是否需要重新获取数据
    public void onResume(){
        super.onResume();
        // StringUtils.isEmpty covers both null and an empty string. With no member loaded yet
        // nothing is refreshed, so the first member list must be loaded another way, such as a
        // call to refreshData or getFamilyMemberList.
        if(StringUtils.isEmpty(id)){
            return;
        }
        //重新获取数据
        refreshData();
    }


    /**
     * 获取最新一次个人体检报告接口
     */
    public void getLastHouseHoldReport() {
        // Fetches the report through the NetRequestUtils callback interface. Success fills the
        // header (date, unread dot, normal or abnormal state) and, when Markwon initialises,
        // rebuilds the report text. A null data object switches to the no-report layout. Fail and
        // Error only close the host's loading indicator, and a Success whose bean is not a
        // PersonReportBean does nothing at all.
        NetRequestUtils.getInstance().getLastHouseHoldReport(new NetRequestUtils.CallBack() {
            @Override
            public void Success(ResponseBaseBean responseBaseBean) {
                if (responseBaseBean instanceof PersonReportBean) {
                    PersonReportBean.DataDTO data = ((PersonReportBean) responseBaseBean).getData();
                    context.loadingDismiss();
                    if (data != null) {
                        health_report_ll.setVisibility(View.VISIBLE);
                        health_noreport_ll.setVisibility(View.GONE);
                        data_range_tv.setText("(" + data.getReportDate() + ")");
                        // An isRead value of "0" shows the unread dot, and any other value hides
                        // it. The dot's visibility later decides whether opening the report sends
                        // the mark-as-read request.
                        if (data.getIsRead().equals("0")) {
                            is_read_tips_iv.setVisibility(View.VISIBLE);
                        } else {
                            is_read_tips_iv.setVisibility(View.GONE);
                        }
                        //0:无异常,1:有异常
                        if (data.getExceptionType().equals("0")) {
                            // An exceptionType of "0" means no abnormality. Any other value takes
                            // the abnormal branch, which marks index_head_rl selected and fills
                            // index_content_tv.
                            index_state_tv.setText("指标正常");
                            index_state_tv.setTextColor(ColorUtils.getColor(R.color.select_true));
                            Glide.with(context).load(R.mipmap.index_normal).into(index_tv);
                            index_head_rl.setSelected(false);
                        } else {
                            index_state_tv.setText("存在异常");
                            index_state_tv.setTextColor(ColorUtils.getColor(R.color.abnormal));
                            Glide.with(context).load(R.mipmap.index_abnormal).into(index_tv);
                            index_head_rl.setSelected(true);
                            // The exception count goes into the list first and the exception
                            // targets second, and AddColorString2 receives them in that order.
                            ArrayList<String> jsonList = new ArrayList<>();
                            jsonList.add(data.getExceptionNumber());
                            jsonList.add(data.getExceptionTarget());
                            index_content_tv.setText(CommonUtils.getInstance().AddColorString2(jsonList, ""));
                        }

                        //报告内容
                        markString = data.getReportTarget();
                        //文本解析类初始化
                        Markwon markwon = markDownManager.initMarkDown(false, context);
                        // If initMarkDown returns null, the report views keep their previous
                        // content even though the header above has already been updated.
                        if (markwon != null) {
                            // The leading ##一级标题## marker makes the text before the first style
                            // tag a level 1 line. Every later line gets its marker from one of the
                            // style tags replaced below.
                            result = "##一级标题##" + markString;
                            // The non-greedy .*? combined with DOTALL removes each
                            // <table>...</table> block on its own, including tables that span
                            // several lines. A greedy match would also remove everything between
                            // the first and the last table.
                            Pattern tablePattern = Pattern.compile("<table>.*?</table>", Pattern.DOTALL);
                            Matcher matcher = tablePattern.matcher(result);
                            //matcher.replaceAll("")的意义是将匹配表格标签<table>到</table>中的内容替换为空字符串（即去掉表格及其中的内容）
                            result = matcher.replaceAll("");
                            // Every newline and space in the source is dropped, so the only line
                            // breaks left are the ones inserted before each marker below. Because
                            // no space follows the #s, the markers are never parsed as ATX
                            // headings.
                            result = result.replaceAll("\n", "");
                            result = result.replaceAll(" ", "");
                            // 替换样式标签为自定义标识符
                            result = result.replaceAll("<style-heading-1>", "\n" + "##二级标题##");
                            result = result.replaceAll("<style-paragraph>", "\n" + "##三级标题##");
                            result = result.replaceAll("<style-list-1>", "\n" + "##四级标题##");
                            result = result.replaceAll("<style-list-2>", "\n" + "##五级标题##");
                            // mark_down_tv shows only the spans built from this parsed tree;
                            // Markwon never renders the marked text directly.
                            Node node = markwon.parse(result);
                            //先将原责内容拼接起来，再做多color处理
                            combinedSpannable = new SpannableStringBuilder();
                            // 遍历节点并处理
                            SpannableStringBuilder spannableStringBuilder = traverseNode(node);
                            mark_down_tv.setLineSpacing(textSize, 1f);
                            mark_down_tv.setText(spannableStringBuilder);
                            result_tv.setLineSpacing(textSize, 1f);
                            // result_tv is rendered separately from the untouched markString
                            // through getTableHeadString, so the table stripping above does not
                            // affect it.
                            markwon.setMarkdown(result_tv, CommonUtils.getInstance().getTableHeadString(markString));
                        }

                    } else {
                        // A null data object hides the report block and the unread dot and shows
                        // the no-report layout instead.
                        is_read_tips_iv.setVisibility(View.GONE);
                        health_report_ll.setVisibility(View.GONE);
                        health_noreport_ll.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void Fail(ResponseBaseBean responseBaseBean) {
                // Failures and errors only close the loading indicator, and the report views keep
                // whatever they showed before.
                context.loadingDismiss();
            }

            @Override
            public void Error(String e) {
                context.loadingDismiss();
            }
        });

    }

    /**
     * Walks the commonmark tree depth first, handling a node before its children and the children
     * in order. Each Text node that carries a ##level## marker becomes one styled line appended to
     * combinedSpannable. Nodes of other types add nothing themselves, but their children are still
     * visited. The recursive calls' return values are ignored: only the shared builder matters,
     * and the top-level call returns it.
     */
    public SpannableStringBuilder traverseNode(Node node) {
        // Compares the simple class name instead of using instanceof, so only nodes whose class is
        // named exactly Text are handled.
        if (node.getClass().getSimpleName().equals("Text")) {
            String childText = ((Text) node).getLiteral();
            Log.e(TAG, "普通文字: " + childText);
            // The first value of the returned list is compared with the level names below. When
            // the list is null, head stays empty and no branch matches, so the node adds no text.
            List<String> headData = CommonUtils.getInstance().getTableHeadString2(childText, "##", "##");
            String head = "";
            String content = "";
            if (headData != null) {
                head = headData.get(0);
                // "标题##" is four characters long, so index + 4 is the first character after the
                // marker. For example, "##三级标题##心率【正常】" gives the content "心率【正常】".
                int index = childText.indexOf("标题##");
                content = childText.substring(index + 4);
            }
            // Level 1 and level 2 lines clear currentState and are styled with setCommonSpanType.
            // Level 2 differs only in passing content.length() as the second argument.
            if (head.equals("一级标题")) {
                currentState = "";
                SpannableString textColor1 = SpannedUtils.getInstance().setCommonSpanType(new StringBuilder(content + "\n"), 0, 0, textColor, textSize);
                combinedSpannable.append(textColor1);
            } else if (head.equals("二级标题")) {
                currentState = "";
                SpannableString textColor1 = SpannedUtils.getInstance().setCommonSpanType(new StringBuilder(content + "\n"), content.length(), 0, textColor, textSize);
                combinedSpannable.append(textColor1);
            } else if (head.equals("三级标题") || head.equals("四级标题")) {
                // Levels 3 and 4 render the same way, with level index 1 and textColor. adVerData
                // is used as the list of 【】 values in content: each chosen value is removed from
                // the text as "【value】".
                List<String> adVerData = CommonUtils.getInstance().getTableHeadString2(content, "【", "】");
                if (adVerData.size() >= 1) {
                    //该结构适用于多个指标，每一个多带有正常或异常
                    StringBuilder childText2 = new StringBuilder(" •" + " ");
                    String middle1 = "：";
                    String end1 = "；";
                    String end3 = "】";
                    String end;
                    // Picks the status group. If there is exactly one group, or the first group
                    // contains 趋势良好, 趋势异常, 正常 or 异常, that group is cut from the text, becomes
                    // currentState, and the line ends with ；. These are substring checks, so any
                    // value containing 正常 or 异常 qualifies. For example, "血压【正常】" gives " • 血压"
                    // with the state "正常".
                    if (((adVerData.size() == 1) || (adVerData.get(0).contains("趋势良好") || adVerData.get(0).contains("趋势异常") || adVerData.get(0).contains("正常") || adVerData.get(0).contains("异常")))) {
                        childText2.append(content.replace("【" + adVerData.get(0) + "】", ""));
                        currentState = adVerData.get(0);
                        end = end1;
                    } else if ((adVerData.size() == 2) || (adVerData.get(1).contains("趋势良好") || adVerData.get(1).contains("趋势异常") || adVerData.get(1).contains("正常") || adVerData.get(1).contains("异常"))) {
                        childText2.append(content.replace("【" + adVerData.get(1) + "】", ""));
                        currentState = adVerData.get(1);
                        end = end3;
                    } else {
                        //该结构适用于多个指标，所有指标无正常或异常，以自由文本呈现
                        childText2.append(content);
                        // With three or more groups and no status word in the first two, the
                        // content is kept whole and every group value is appended after it, joined
                        // by "，". For example, "A【x】【y】【z】" becomes " • A【x】【y】【z】x，y，z".
                        // currentState is not changed in this branch.
                        for (int i = 0; i < adVerData.size(); i++) {
                            if (i == adVerData.size() - 1) {
                                childText2.append(adVerData.get(i));
                            }else{
                                childText2.append(adVerData.get(i));
                                childText2.append("，");
                            }
                        }
                        end = end3;
                    }
                    // setSpanType receives the status, the ： separator and the chosen line ending,
                    // together with level index 1.
                    SpannableString textColor1 = SpannedUtils.getInstance().setSpanType(childText2.append("\n"), currentState, currentState2, middle1, end, 1, textColor, textSize);
                    combinedSpannable.append(textColor1);
                } else {
                    //该结构适用于单个指标无正常或异常，以自由文本呈现
                    StringBuilder childText2 = new StringBuilder(" •" + " " + content);
                    // With no 【】 group at all, the line is plain bullet text styled by
                    // setCommonSpanType at level 1.
                    SpannableString textColor1 = SpannedUtils.getInstance().setCommonSpanType(childText2.append("\n"), 0, 1, textColor, textSize);
                    combinedSpannable.append(textColor1);
                }
            } else if (head.equals("五级标题")) {
                // Level 5 repeats the level 3/4 selection logic exactly. The only differences are
                // level index 2 and childTextColor in both span calls.
                List<String> adVerData = CommonUtils.getInstance().getTableHeadString2(content, "【", "】");
                if (adVerData.size() >= 1) {
                    //该结构适用于多个指标，每一个指标多带有正常或异常
                    StringBuilder childText2 = new StringBuilder(" •" + " ");
                    String middle1 = "：";
                    String end1 = "；";
                    String end3 = "】";
                    String end;
                    if (((adVerData.size() == 1) || (adVerData.get(0).contains("趋势良好") || adVerData.get(0).contains("趋势异常") || adVerData.get(0).contains("正常") || adVerData.get(0).contains("异常")))) {
                        childText2.append(content.replace("【" + adVerData.get(0) + "】", ""));
                        currentState = adVerData.get(0);
                        end = end1;
                    } else if ((adVerData.size() == 2) || (adVerData.get(1).contains("趋势良好") || adVerData.get(1).contains("趋势异常") || adVerData.get(1).contains("正常") || adVerData.get(1).contains("异常"))) {
                        childText2.append(content.replace("【" + adVerData.get(1) + "】", ""));
                        currentState = adVerData.get(1);
                        end = end3;
                    } else {
                        //该结构适用于多个指标，所有指标无正常或异常，以自由文本呈现
                        childText2.append(content);
                        for (int i = 0; i < adVerData.size(); i++) {
                            if (i == adVerData.size() - 1) {
                                childText2.append(adVerData.get(i));
                            }else{
                                childText2.append(adVerData.get(i));
                                childText2.append("，");
                            }
                        }
                        end = end3;
                    }
                    SpannableString textColor1 = SpannedUtils.getInstance().setSpanType(childText2.append("\n"), currentState, currentState2, middle1, end, 2, childTextColor, textSize);
                    combinedSpannable.append(textColor1);
                } else {
                    //该结构适用于单个指标无正常或异常，以自由文本呈现
                    StringBuilder childText2 = new StringBuilder(" •" + " " + content);

                    SpannableString textColor1 = SpannedUtils.getInstance().setCommonSpanType(childText2.append("\n"), 0, 2, childTextColor, textSize);
                    combinedSpannable.append(textColor1);
                }
            }
        }
        // 递归处理子节点
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            // Children are visited after the node's own line has been appended, which keeps the
            // output in document order.
            traverseNode(child);
        }
        return combinedSpannable;
    }


    /**
     * Binds every view and attaches the click, scroll and list setup. It can run more than once,
     * because onActivityResult calls it again. On a second run the listeners are replaced, a new
     * HealthListAdapter is set, and the item decoration is guarded so it is added only once.
     */
    private void initView() {
        rlv_user_list = healthView.findViewById(R.id.rlv_user_list);
        recy_health = healthView.findViewById(R.id.recy_health);
        tv_health = healthView.findViewById(R.id.tv_health);
        //血压
        highArteriotony = healthView.findViewById(R.id.highArteriotony);
        lowArteriotony = healthView.findViewById(R.id.lowArteriotony);
        arteriotonyStatus = healthView.findViewById(R.id.arteriotonyStatus);

        //血糖
        bloodSugar = healthView.findViewById(R.id.bloodSugar);
        uricacidStatus = healthView.findViewById(R.id.uricacidStatus);

        //AHI
        ahi = healthView.findViewById(R.id.ahi);

        //心率
        heartRate = healthView.findViewById(R.id.heartRate);

        //体重
        weights = healthView.findViewById(R.id.weight);

        //BMI
        bmi = healthView.findViewById(R.id.bmi);

        //血尿酸
        bloodUricAcid = healthView.findViewById(R.id.bloodUricAcid);

        //血氧饱和度
        bloodOxygenSaturation = healthView.findViewById(R.id.bloodOxygenSaturation);

        //血红蛋白
        hemoglobin = healthView.findViewById(R.id.hemoglobin);

        //跳转我的设备
        my_equipment_ll = healthView.findViewById(R.id.my_equipment_ll);
        //跳转健康动态
        health_dynamic_ll = healthView.findViewById(R.id.health_dynamic_ll);
        //选择时间
        tv_recent_time = healthView.findViewById(R.id.tv_recent_time);
        //血压
        arteriotony_ll = healthView.findViewById(R.id.arteriotony_ll);

        //跳转血糖
        blood_sugar_ll = healthView.findViewById(R.id.blood_sugar_ll);

        //跳转AHI指标
        ahi_ll = healthView.findViewById(R.id.ahi_ll);

        //跳转
        heart_rate_ll = healthView.findViewById(R.id.heart_rate_ll);

        //跳转
        weight_bmi_ll = healthView.findViewById(R.id.weight_bmi_ll);

        //跳转
        blood_uric_acid_ll = healthView.findViewById(R.id.blood_uric_acid_ll);

        //跳转
        blood_oxygen_ll = healthView.findViewById(R.id.blood_oxygen_ll);

        //跳转
        hemoglobin_ll = healthView.findViewById(R.id.hemoglobin_ll);
        //指标异常提示文案
        index_state_tv = healthView.findViewById(R.id.index_state_tv);
        //有无病例报告模块
        health_report_ll = healthView.findViewById(R.id.health_report_ll);
        health_noreport_ll = healthView.findViewById(R.id.health_noreport_ll);
        //异常内容
        index_content_tv = healthView.findViewById(R.id.index_content_tv);
        index_content_tv.setLineSpacing(textSize, 1.2f);
        is_read_tips_iv = healthView.findViewById(R.id.is_read_tips_iv);
        //时间
        data_range_tv = healthView.findViewById(R.id.data_range_tv);
        //综合判断-icon
        index_tv = healthView.findViewById(R.id.index_tv);
        //综合判断-标题-变化
        index_head_rl = healthView.findViewById(R.id.index_head_rl);
        //查看完整报告
        check_report_ll = healthView.findViewById(R.id.check_report_ll);
        //报告内容
        mark_down_ll = healthView.findViewById(R.id.mark_down_ll);
        //查看完整报告-文字
        check_report_tv = healthView.findViewById(R.id.check_report_tv);
        //查看完整报告-icon
        check_report_iv = healthView.findViewById(R.id.check_report_iv);
        report_head_tv = healthView.findViewById(R.id.report_head_tv);
        mark_down_tv = healthView.findViewById(R.id.mark_down_tv);
        result_tv = healthView.findViewById(R.id.result_tv);
        head_image_rl = healthView.findViewById(R.id.head_image_rl);
        health_nsl = healthView.findViewById(R.id.health_nsl);
        health_nsl.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Exactly one branch runs per scroll event, because the two conditions are
                // complementary: at or past the header's height the host gets setHeightBack, and
                // above it setHeightBack2. For example, with a 300 px header, a scrollY of 299
                // calls setHeightBack2 and 300 calls setHeightBack.
                if (scrollY >= head_image_rl.getHeight()) {
                    currentHeight = true;
                    context.setHeightBack();
                }
                if (scrollY < head_image_rl.getHeight()) {
                    currentHeight = false;
                    context.setHeightBack2();
                }
            }
        });
        report_head_tv.setOnClickListener(v -> {

        });
        //折叠与展开
        check_report_ll.setOnClickListener(v -> {
            //这些判断的是当前点击的状态
            if (isOpen) {
                // 如果是展开状态，则折叠
                // 折叠时的操作
                mark_down_ll.setVisibility(View.GONE);
                check_report_tv.setText("查看完整报告");
                Glide.with(this).load(R.mipmap.open_content).into(check_report_iv);
            } else {
                // 如果是折叠状态，则展开
                // 展开时的操作
                mark_down_ll.setVisibility(View.VISIBLE);
                check_report_tv.setText("收起");
                Glide.with(this).load(R.mipmap.close_content).into(check_report_iv);
            }
            // 切换isOpen的值
            isOpen = !isOpen;
            //未读时标记为已读
            if (is_read_tips_iv.getVisibility() == View.VISIBLE) {
                // The read request is sent on expand and on collapse alike, as long as the unread
                // dot is still visible. Only a successful response hides the dot, so after a
                // failed request the next tap tries again. Errors are silent, and failures show
                // the server message.
                NetRequestUtils.getInstance().putReadHouseHoldReport(new NetRequestUtils.CallBack() {
                    @Override
                    public void Success(ResponseBaseBean responseBaseBean) {
                        is_read_tips_iv.setVisibility(View.GONE);
                    }

                    @Override
                    public void Fail(ResponseBaseBean responseBaseBean) {
                        CustomToast.show(context, responseBaseBean.getMsg(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void Error(String e) {

                    }
                });
            }
        });
        // Each indicator tile opens IndexMeanActivity with its own fragment_type: 0 for blood
        // pressure, 1 blood sugar, 2 uric acid, 3 hemoglobin, 4 heart rate, 5 blood oxygen, 6 AHI,
        // and 7 weight and BMI.
        arteriotony_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 0);
            startActivity(intent);
        });
        blood_sugar_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 1);
            startActivity(intent);
        });
        ahi_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 6);
            startActivity(intent);
        });
        heart_rate_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 4);
            startActivity(intent);
        });
        weight_bmi_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 7);
            startActivity(intent);
        });
        blood_uric_acid_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 2);
            startActivity(intent);
        });
        blood_oxygen_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 5);
            startActivity(intent);
        });
        hemoglobin_ll.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), IndexMeanActivity.class);
            intent.putExtra("fragment_type", 3);
            startActivity(intent);
        });
        my_equipment_ll.setOnClickListener(v -> {
            Intent intent = new Intent(context, MyEquipmentActivity.class);
            context.startActivity(intent);
        });
        health_dynamic_ll.setOnClickListener(v -> {
            Intent intent = new Intent(context, HealthDynamicActivity.class);
            intent.putExtra("fromCard", false);
            context.startActivity(intent);

        });

        sex_status = healthView.findViewById(R.id.sex_status);
        sex_status.setOnClickListener(v -> {
            // If any of the five fields is missing, NickNameActivity opens. Only a complete
            // profile opens EditFamilyActivity, and that intent carries no member extras, unlike
            // the one from the edit_family button.
            if ((nickName == null || birthday == null || gender ==  null || height == null || weight == null )) {
                Intent intent = new Intent(context, NickNameActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, EditFamilyActivity.class);
                context.startActivity(intent);
            }
        });

        health_recordActivity = healthView.findViewById(R.id.health_recordActivity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recy_health.setLayoutManager(linearLayoutManager);
        int verticalSpacing = 28; // 间距
        HorizontalSpacingItemDecoration itemDecoration = new HorizontalSpacingItemDecoration(verticalSpacing);
        // initView can run again from onActivityResult, so the spacing decoration is added only
        // when none exists yet. This keeps the 28 spacing from stacking.
        if (recy_health.getItemDecorationCount() == 0) {
            recy_health.addItemDecoration(itemDecoration);
        }

        // 创建数据列表
        HealthListAdapter healthListAdapter = new HealthListAdapter(context);
        recy_health.setAdapter(healthListAdapter);

        //配置家庭成员入口
        editFamily = healthView.findViewById(R.id.edit_family);
        //入口点击事件
        editFamily.setOnClickListener(v -> {
            //如果选中的家庭成员id不为空，跳转到编辑家庭成员页面，否则提示先选择家庭成员
            if (id != null) {
                // Only id is checked for null. The other fields may be null and go into the bundle
                // as they are. The 1001 request code comes back through onActivityResult.
                Intent intent = new Intent(getActivity(), EditFamilyActivity.class);
                Bundle bundle = new Bundle();
                //将家庭成员信息传入编辑页面
                bundle.putString("id", id);
                bundle.putString("relationship", relationship);
                bundle.putString("relationshipCode", relationshipCode);
                bundle.putString("nickName", nickName);
                bundle.putString("gender", gender);
                bundle.putString("birthday", birthday);
                bundle.putString("height", height);
                bundle.putString("weight", weight);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);

            } else {
                CustomToast.show(context, "请先选择家庭成员", Toast.LENGTH_SHORT);
            }
        });

        tv_health.setOnClickListener(v -> {
            Intent intent = new Intent(context, TestActivity.class);
            context.startActivity(intent);
        });

        health_recordActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the edit and add screens, this one reports back through editLauncher,
                // whose RESULT_OK reloads the member list directly.
                Intent intent = new Intent(context, HealthRecordActivity.class);
                // 依靠editLauncher，当HealthRecordActivity结束时会执行该逻辑
                editLauncher.launch(intent);
            }
        });
    }

    /**
     * Loads the family members with RxJava, running the request on the io scheduler and handling
     * the result on the main thread. On code 200 it replaces the adapter, makes row 0 the selected
     * member, sets the avatar and requests row 0's health data. On any other code, or on an error,
     * it shows the placeholder avatar and a message. Each call installs a new layout manager and
     * adapter, so the row's previous selection is not kept.
     */
    public void getFamilyMemberList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false); // 创建LinearLayoutManager对象，方向为水平
        rlv_user_list.setLayoutManager(layoutManager);
        YuyueApplication.apiService(ApiService.class).getFamilyMemberList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(familyMemberListBean -> {
            if (familyMemberListBean.getCode() == 200) {
                rowsBeanList = familyMemberListBean.getRows();
                // A new UserListAdapter is created on every load with the fresh rows. The
                // item-click and add-button listeners below are attached to that new instance.
                userListAdapter = new UserListAdapter(context, familyMemberListBean.getRows());
                rlv_user_list.setAdapter(userListAdapter);

                //给变量赋初始值
                id = familyMemberListBean.getRows().get(0).getId();
                // Row 0 becomes the selected member whenever the list reloads. With an empty row
                // list, get(0) throws and RxJava passes the exception to the error consumer, which
                // shows the placeholder avatar.
                relationshipCode = familyMemberListBean.getRows().get(0).getRelationshipCode();
                relationship = familyMemberListBean.getRows().get(0).getRelationship();
                nickName = familyMemberListBean.getRows().get(0).getNickName();
                gender = familyMemberListBean.getRows().get(0).getGender();
                birthday = familyMemberListBean.getRows().get(0).getBirthday();
                height = familyMemberListBean.getRows().get(0).getHeight();
                weight = familyMemberListBean.getRows().get(0).getWeight();

                //如果家庭成员信息完善需要判断年龄和性别-展示头像(如果没完善展示默认占位图片)
                if ((gender == null) && (birthday == null)) {
                    // The placeholder is used here only when both gender and birthday are null. If
                    // only gender is null, setIconAvatar falls back to the placeholder itself.
                    sex_status.setImageResource(R.drawable.default_bg);
                } else {
                    // The age is computed from the birthday in the yyyy-M-d pattern and, together
                    // with the gender, selects the avatar in setIconAvatar.
                    int age = AgeCalculatorUtils.calculateAge(familyMemberListBean.getRows().get(0).getBirthday(), "yyyy-M-d");
                    setIconAvatar(age, familyMemberListBean.getRows().get(0).getGender());
                }
                // By this point id already holds row 0's id, so the id check in
                // getByIdMeInfoListData lets this response through.
                getByIdMeInfoListData(familyMemberListBean.getRows().get(0).getId());
                userListAdapter.setOnItemClickListener(new UserListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The trailing add row reports its position too; it is no member.
                        if (position == familyMemberListBean.getRows().size()) {
                            return;
                        }
                        // Choosing a member updates the fields used by the edit page and loads
                        // that member's latest values. The report is the user's own and stays.
                        userListAdapter.setSelectedPosition(position);
                        //点击完头像，记得将选中的信息覆盖给对应的变量中,以供后续编辑家庭成员使用
                        id = familyMemberListBean.getRows().get(position).getId();
                        relationshipCode = familyMemberListBean.getRows().get(position).getRelationshipCode();
                        relationship = familyMemberListBean.getRows().get(position).getRelationship();
                        nickName = familyMemberListBean.getRows().get(position).getNickName();
                        gender = familyMemberListBean.getRows().get(position).getGender();
                        birthday = familyMemberListBean.getRows().get(position).getBirthday();
                        height = familyMemberListBean.getRows().get(position).getHeight();
                        weight = familyMemberListBean.getRows().get(position).getWeight();
                        getByIdMeInfoListData(id);
                        // notifyDataSetChanged redraws the whole row, so both the previously
                        // selected item and the new one update.
                        userListAdapter.notifyDataSetChanged();
                    }
                });
                // 刷新最后一个item
                userListAdapter.notifyItemChanged(familyMemberListBean.getRows().size() - 1);
                // The add button opens NewFamilyActivity with the same 1001 request code as
                // editing, so both end in onActivityResult.
                userListAdapter.setOnAddButtonClickListener(() -> {
                    // 处理新家庭成员按钮点击事件
                    Intent intent = new Intent(context, NewFamilyActivity.class);
                    startActivityForResult(intent, 1001);
                });

            } else {
                // A non-200 code keeps the old adapter and member fields and shows the placeholder
                // avatar with the server message. The throwable branch below does the same,
                // reporting through DataErrorDeal.
                sex_status.setImageResource(R.drawable.default_bg);
                CustomToast.show(context, familyMemberListBean.getMsg(), Toast.LENGTH_SHORT);
            }

        }, throwable -> {
            //请求失败 - 展示默认占位符
            sex_status.setImageResource(R.drawable.default_bg);
            //异常处理
            DataErrorDeal.dealErrorData(throwable.toString(), context);
        });
    }

    private void setListener() {
        tv_recent_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click callbacks already run on the main thread, where runOnUiThread executes the
                // Runnable at once. window comes from initPopWindow, which onCreateView calls
                // right after setListener.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        window.showAsDropDown(tv_recent_time, 0, 0);
                    }
                });
            }
        });

    }

    /**
     * Builds the period popup once: a vertical TimeAdapter list inside a focusable PopupWindow
     * sized WRAP_CONTENT. Choosing an entry only updates the tv_recent_time label and closes the
     * popup; no data request is made here.
     */
    public void initPopWindow() {
        // 布局参数
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_health_time, null, false);
        // 在弹框中点击事件
        RecyclerView recy_time = popView.findViewById(R.id.recy_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recy_time.setLayoutManager(linearLayoutManager);
        TimeAdapter timeAdapter = new TimeAdapter(context);
        recy_time.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new TimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 maps to 7天, and every other position maps to 30天.
                if (position == 0) {
                    tv_recent_time.setText("7天");
                } else {
                    tv_recent_time.setText("30天");
                }
                //设置完选定的item内容后，进行判断当前是否展示，如果在展示，消失
                if (window.isShowing()) {
                    //消失
                    window.dismiss();
                }
            }
        });
        // 创建popupWindow
        window = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable lets the focusable popup close when the user touches
        // outside it.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击外部消失
        window.setTouchable(true);
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
    }

    /**
     * 根据家庭成员id获取健康数据
     *
     * @param id 家庭成员id
     */
    public void getByIdMeInfoListData(String id) {
        // Fetches one member's latest readings and writes them into the tiles. Each missing value
        // shows "--", and a status label is hidden when its readings are all "--".
        YuyueApplication.apiService(ApiService.class).getByIdMeInfoListData(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ByIdMeInfoListBean>() {
            @Override
            public void accept(ByIdMeInfoListBean byIdMeInfoListBean) throws Exception {
                // The parameter id shadows the field, so this compares the requested member with
                // the one selected now. A response for a member who is no longer selected, or one
                // that arrives after the fragment is detached, is dropped. For example: tap A,
                // then B; if A's reply arrives last, it is ignored because id is B.
                if (!isAdded() || !StringUtils.equals(id, HealthFragment.this.id)) {
                    return;
                }
                if (byIdMeInfoListBean.getCode() == 200) {
                    ByIdMeInfoListBean.DataBean.HealthDataBean healthData = byIdMeInfoListBean.getData().getHealthData();
                    //血压
                    if (healthData.getHighArteriotony() != null) {
                        highArteriotony.setText(healthData.getHighArteriotony());
                    } else {
                        highArteriotony.setText("--");
                    }
                    if (healthData.getLowArteriotony() != null) {
                        lowArteriotony.setText(healthData.getLowArteriotony());
                    } else {
                        lowArteriotony.setText("--");
                    }

                    //血糖
                    if (healthData.getGlucose() != null) {
                        bloodSugar.setText(healthData.getGlucose());
                    } else {
                        bloodSugar.setText("--");
                    }

                    //AHI
                    if (healthData.getAhi() != null) {
                        ahi.setText(healthData.getAhi());
                    } else {
                        ahi.setText("--");
                    }
                    //心率
                    if (healthData.getHeartRate() != null) {
                        heartRate.setText(healthData.getHeartRate());
                    } else {
                        heartRate.setText("--");
                    }

                    //体重
                    if (healthData.getWeight() != null) {
                        weights.setText(healthData.getWeight());
                    } else {
                        weights.setText("--");
                    }

                    //BMI
                    if (healthData.getBmi() != null) {
                        bmi.setText(healthData.getBmi());
                    } else {
                        bmi.setText("--");
                    }

                    //血尿酸
                    if (healthData.getUricacid() != null) {
                        bloodUricAcid.setText(healthData.getUricacid());
                    } else {
                        bloodUricAcid.setText("--");
                    }

                    //血氧饱和度
                    if (healthData.getSpo2() != null) {
                        bloodOxygenSaturation.setText(healthData.getSpo2());
                    } else {
                        bloodOxygenSaturation.setText("--");
                    }

                    //血红蛋白
                    if (healthData.getHemoglobin() != null) {
                        hemoglobin.setText(healthData.getHemoglobin());
                    } else {
                        hemoglobin.setText("--");
                    }
                    //arteriotonyStatus uricacidStatus
                    if (healthData.isArteriotonyStatus()) {
                        // The two status flags map true to 正常 in the normal colour and false to 异常
                        // in the abnormal colour. Their visibility is decided separately below.
                        arteriotonyStatus.setText("正常");
                        arteriotonyStatus.setTextColor(getResources().getColor(R.color.normal));
                    } else {
                        arteriotonyStatus.setText("异常");
                        arteriotonyStatus.setTextColor(getResources().getColor(R.color.abnormal));
                    }
                    if (healthData.isUricacidStatus()) {
                        uricacidStatus.setText("正常");
                        uricacidStatus.setTextColor(getResources().getColor(R.color.normal));
                    } else {
                        uricacidStatus.setText("异常");
                        uricacidStatus.setTextColor(getResources().getColor(R.color.abnormal));
                    }
                    // Visibility is read back from the texts just set. The blood pressure status
                    // hides only when both values are "--", and the uric acid status hides when
                    // its single value is "--".
                    if (highArteriotony.getText().toString().equals("--") && lowArteriotony.getText().toString().equals("--")) {
                        arteriotonyStatus.setVisibility(View.GONE);
                    } else {
                        arteriotonyStatus.setVisibility(View.VISIBLE);
                    }
                    // uricacidStatus is hidden while there is no uric acid reading.
                    if (bloodUricAcid.getText().toString().equals("--")) {
                        uricacidStatus.setVisibility(View.GONE);
                    } else {
                        uricacidStatus.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.e("HealthFragment", byIdMeInfoListBean.getMsg());
                }
            }
        }, throwable -> {
            //异常处理
            DataErrorDeal.dealErrorData(throwable.toString(), context);
        });
    }


    /**
     * 根据年龄和性别设置默认头像
     */
    public void setIconAvatar(int age, String gender) {
        //性别未填写时展示默认头像
        if (gender == null) {
            // A null gender returns here, before any equals call on it.
            sex_status.setImageResource(R.drawable.default_bg);
            return;
        }
        //age 是个人的年龄
        if ((age < 18) && (age >= 0) && (gender.equals(getString(R.string.man)))) {
            // The age buckets are 0-17, 18-39, 40-59, and 60 and over, each matched against the
            // man and woman strings from resources. For example, age 45 with the man string gives
            // z_man_bg, and age 17 with the woman string gives x_woman_bg.
            sex_status.setImageResource(R.drawable.x_man_bg);
        } else if ((age >= 18) && (age < 40) && (gender.equals(getString(R.string.man)))) {
            sex_status.setImageResource(R.drawable.q_man_bg);
        } else if ((age >= 40) && (age < 60) && (gender.equals(getString(R.string.man)))) {
            sex_status.setImageResource(R.drawable.z_man_bg);
        } else if ((age >= 60) && (gender.equals(getString(R.string.man)))) {
            sex_status.setImageResource(R.drawable.l_man_bg);
        } else if ((age < 18) && (age >= 0) && (gender.equals(getString(R.string.woman)))) {
            sex_status.setImageResource(R.drawable.x_woman_bg);
        } else if ((age >= 18) && (age < 40) && (gender.equals(getString(R.string.woman)))) {
            sex_status.setImageResource(R.drawable.q_woman_bg);
        } else if ((age >= 40) && (age < 60) && (gender.equals(getString(R.string.woman)))) {
            sex_status.setImageResource(R.drawable.z_woman_bg);
        } else if ((age >= 60) && gender.equals(getString(R.string.woman))) {
            sex_status.setImageResource(R.drawable.l_woman_bg);
        } else {
            // A negative age, or a gender matching neither string, ends here with the placeholder.
            sex_status.setImageResource(R.drawable.default_bg);
        }
    }

    /**
     * Starts three independent requests: the member list, the health data for the current id, and
     * the report. When the member list arrives it resets id to row 0. If another member was
     * selected, that member's health response is shown only if it arrives first, and is dropped by
     * the id check if it arrives later; either way, row 0's data follows.
     */
    public void refreshData() {
        if (userListAdapter != null) {
            userListAdapter.notifyDataSetChanged();
        }
        getFamilyMemberList();
        getByIdMeInfoListData(id);
        getLastHouseHoldReport();
    }

    //添加或编辑家庭成员成功后刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the 1001 results from the add and edit screens; -1 is the value of
        // Activity.RESULT_OK. It rebinds the views through initView and redraws the member row.
        // The fresh member list comes from onResume, which runs after this callback once a member
        // id is set.
        if (requestCode == 1001 && resultCode == -1 && isAdded() && !isDetached()) {
            initView();
            //刷新家庭成员信息
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses the period popup if it is still showing when the fragment is destroyed, so it is
     * not left attached to the window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (window.isShowing()){
            window.dismiss();
        }
    }
}
