/*
 * Handles the reply to a gift detail request by filling the detail activity's views. On failure it
 * shows an error and hides the content. On success it stores the gift on the activity, binds the
 * top area, and builds the center area's obtain button and its time, condition, description and
 * usage rows. It then wires the gift button and storage box, and for non-bundle gifts starts a
 * second request for the related gift list, handled by GiftDetailListCallback with the gift's
 * state. All state it touches lives in public fields of GiftDetailActivity, so those views must
 * exist before a reply arrives.
 */
package app.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.ResponseHandler;
import app.data.request.TypedRequest;
import app.ui.detail.GiftChannelClickListener;
import app.ui.detail.GiftSiteClickListener;
import app.geetest.UiHelper;
import app.ui.ToastHelper;

import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.ui.widget.GiftDetailCenterLayout;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GiftDetailResponseListener extends ResponseHandler<DGBaseTO<GiftTO>> {

    /**
     * The screen whose public views and fields each callback reads and writes; it is also the
     * context for toasts and strings.
     */
    public final GiftDetailActivity activity;

    public GiftDetailResponseListener(GiftDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        // A failed load hides the content root and leaves the loading view showing the error.
        activity.loadingView.showError(error);
        activity.rootView.setVisibility(View.GONE);
        ToastHelper toastHelper = ToastHelper.getInstance(activity);
        String message = activity.getString(R.string.gift_detail_load_failed);
        // Toast failures are swallowed so they cannot break the error path.
        try {
            toastHelper.showToast(message, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(DGBaseTO<GiftTO> response) {
        super.onResponse(response);

        // A null body is shown as empty rather than as an error.
        if (response == null) {
            activity.loadingView.showEmpty(0);
            return;
        }
        activity.loadingView.finishLoading(600);

        // A non-success reply leaves the content root as it was and only shows the server's
        // message.
        if (!response.isSuccess()) {
            ToastHelper toastHelper = ToastHelper.getInstance(activity);
            String message = response.getMsg();
            try {
                toastHelper.showToast(message, 0);
            } catch (Exception ignored) {
            }
            return;
        }
        activity.rootView.setVisibility(View.VISIBLE);

        GiftTO giftTO = response.getData();
        if (giftTO == null) {
            return;
        }
        // Stored before the center section runs, which reads the gift back through activity.gift.
        activity.gift = giftTO;

        activity.topLayout.bindGift(giftTO);

        // 中间区域：领取按钮、时间、条件、说明
        GiftDetailCenterLayout centerLayout = activity.centerLayout;
        GiftTO gift = activity.gift;
        GiftTO.State state = GiftTO.State.findByAbbr(gift.getState());
        if (GiftTO.State.PUBLIC.equals(state)) {
            // Rates are fractions scaled to whole percents and truncated, e.g. 0.374 becomes 37; a
            // rate below 0.01 yields 0 and counts as none left for that channel.
            int sdkRemain = (int) (gift.getSdkRemainRate() * 100.0F);
            int webRemain = (int) (gift.getWebRemainRate() * 100.0F);
            // The SDK channel wins; the web channel is offered only when the SDK has none left,
            // and its label shows the web percentage.
            if (sdkRemain > 0) {
                centerLayout.obtainButton.setVisibility(View.VISIBLE);
                centerLayout.obtainLabel.setText(centerLayout.context.getString(R.string.gift_obtain_label));
                centerLayout.obtainButton.setOnClickListener(new GiftChannelClickListener(centerLayout, gift));
            } else if (webRemain > 0) {
                centerLayout.obtainButton.setVisibility(View.VISIBLE);
                centerLayout.obtainLabel.setText(centerLayout.context.getString(R.string.gift_web_remain, String.valueOf(webRemain)));
                centerLayout.obtainButton.setOnClickListener(new GiftSiteClickListener(centerLayout, gift));
            } else {
                centerLayout.obtainButton.setVisibility(View.GONE);
            }
        } else {
            centerLayout.obtainButton.setVisibility(View.GONE);
        }
        // Already obtained gifts hide the time and condition rows; the description and usage rows
        // below are filled in every state.
        if (GiftTO.State.ALREADY_OBTAIN.equals(state)) {
            centerLayout.firstItem.setVisibility(View.GONE);
            centerLayout.secondItem.setVisibility(View.GONE);
        } else {
            List<GiftTO.TimeSliceTO> timeSlices = gift.getTimeSlice();
            String startDateText = gift.getSaleSettingStartDate();
            // With a start date the row shows the start alone or a start-to-end range, followed by
            // the time slices; without one it shows the slices alone if any, otherwise the row is
            // cleared with nulls.
            if (!TextUtils.isEmpty(startDateText)) {
                StringBuilder timeBuilder = new StringBuilder();
                Date startDate = UiHelper.parseDate(startDateText, "yyyy-MM-dd HH:mm:ss");
                String endDateText = gift.getSaleSettingEndDate();
                if (TextUtils.isEmpty(endDateText)) {
                    timeBuilder.append(UiHelper.formatDate(startDate.getTime(), "yyyy'\u5e74'MM'\u6708'dd'\u65e5' HH:mm"));
                } else {
                    Date endDate = UiHelper.parseDate(endDateText, "yyyy-MM-dd HH:mm:ss");
                    timeBuilder.append(centerLayout.context.getString(R.string.gift_time_range,
                            UiHelper.formatDate(startDate.getTime(), "yyyy'\u5e74'MM'\u6708'dd'\u65e5' HH:mm"),
                            UiHelper.formatDate(endDate.getTime(), "yyyy'\u5e74'MM'\u6708'dd'\u65e5' HH:mm")));
                }
                timeBuilder.append(centerLayout.formatTimeSlices(timeSlices));
                centerLayout.firstItem.setContent(centerLayout.context.getString(R.string.gift_time_label), timeBuilder.toString());
            } else if (timeSlices != null && timeSlices.size() != 0) {
                centerLayout.firstItem.setContent(centerLayout.context.getString(R.string.gift_time_label), centerLayout.formatTimeSlices(timeSlices));
            } else {
                centerLayout.firstItem.setContent(null, null);
            }
            StringBuilder conditionBuilder = new StringBuilder();
            // Bundle gifts list each entry of getGabNeed joined by a separator; other gifts always
            // start with the level condition and append one more condition for each of the
            // CHECK_PHONE and CHECK_ROLE flags.
            if (gift.isBagGift()) {
                if (gift.getGabNeed() != null) {
                    int size = gift.getGabNeed().size();
                    int index = 0;
                    for (String need : gift.getGabNeed()) {
                        conditionBuilder.append(need);
                        // For three needs A, B, C the index check gives A, separator, B,
                        // separator, C, with nothing after the last.
                        if (index < size - 1) {
                            conditionBuilder.append("\u3001");
                        }
                        index++;
                    }
                }
            } else {
                List<String> needed = gift.getNeeded();
                conditionBuilder.append(centerLayout.context.getString(R.string.gift_condition_level));
                if (needed != null && !needed.isEmpty()) {
                    if (needed.contains("CHECK_PHONE")) {
                        conditionBuilder.append("\u3001");
                        conditionBuilder.append(centerLayout.context.getString(R.string.gift_condition_vip));
                    }
                    if (needed.contains("CHECK_ROLE")) {
                        conditionBuilder.append("\u3001");
                        conditionBuilder.append(centerLayout.context.getString(R.string.gift_condition_phone));
                    }
                }
            }
            centerLayout.secondItem.setContent(centerLayout.context.getString(R.string.gift_condition_label), conditionBuilder.toString());
        }
        centerLayout.thirdItem.setContent(centerLayout.context.getString(R.string.gift_description_label), gift.getDescription());
        centerLayout.fourthItem.setContent(centerLayout.context.getString(R.string.gift_usage_label), gift.getAccountUsage());

        // The button gets the gift first, so the automatic click below acts on the loaded gift
        // when isSelfGift is set.
        activity.giftButton.setGiftTO(giftTO);
        if (activity.isSelfGift) {
            activity.giftButton.performClick();
        }

        // 礼包盒子
        activity.topLayout.setStorageBoxClickListener(new StorageBoxClickListener(this));

        if (activity.gift.isBagGift()) {
            // 捆绑礼包隐藏分享按钮
            activity.mToolbar.getMenu().findItem(R.id.action_share).setVisible(false);
        } else {
            GiftTO.State giftState = GiftTO.State.findByAbbr(activity.gift.getState());
            // The related-list query asks for page 1 with page size Integer.MAX_VALUE, so the
            // whole list comes back in one page; Map.put replaces values, so the saleStatus sent
            // is 1.
            Map<String, String> params = StringUtils.newHashMap("saleChannel", "1");
            params.put("saleStatus", String.valueOf(0));
            params.put("pn", "1");
            params.put("ps", String.valueOf(Integer.MAX_VALUE));
            params.put("saleStatus", String.valueOf(1));
            params.put("saleSettingId", String.valueOf(activity.giftId));

            Type type = new GiftListPageTypeToken(activity).getType();
            BaseRequest typedRequest = new TypedRequest<>(activity,
                    StringUtils.buildUrl(ApiUrls.GIFT_REFLIST, ApiUrls.encryptedApiUri), params, type);
            // The state is looked up again from activity.gift and handed to the list callback.
            GiftDetailListCallback listener = new GiftDetailListCallback(activity, activity, giftState);
            typedRequest.addListener(listener);
            typedRequest.reload();
        }
    }
}
