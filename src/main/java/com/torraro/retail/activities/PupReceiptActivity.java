/*
 * Runs an order-finding flow inside one fragment container: a paged, searchable order list, then
 * an order detail, then a submit. On creation it fetches the first list page for the survey_id
 * intent extra, and the list fragment calls back through onSearch for searches and further pages.
 * The confirm button acts on whichever fragment is showing. On the list it fetches the detail for
 * the selected row, and on the detail it submits. A scanned order code skips the list and fetches
 * the detail directly. The fields questionId, id, type and scanOderId carry values from earlier
 * responses and choices into later requests.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.R;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.pup.fragment.PupReceiptDetailFragment;
import com.torraro.retail.pup.fragment.PupReceiptFragment;
import com.torraro.retail.pup.model.OrderDetailResult;
import com.torraro.retail.pup.model.OrderFinderReceiptModel;
import com.torraro.retail.pup.model.OrderFinderResult;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PupReceiptActivity extends BaseActivity implements PupReceiptFragment.OnSearchListener {
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_scan)
    AppCompatImageView iv_scan;
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * id and type come from the chosen list row and are sent again by submitOrderInfo.
     */
    private String id, type;
    /**
     * True until the first list response arrives; that response pushes the list fragment, and
     * later ones refill it.
     */
    private boolean firstload = true;
    /**
     * Taken from the list response and added as questionid to detail and submit requests when
     * non-empty.
     */
    private String questionId;
    private Dialog mLostNetworkDialog;
    /**
     * Order id from a scanned code, with its order@ prefix removed.
     */
    private String scanOderId;
    /**
     * Whether the list response enabled QR scanning; used to restore the scan icon when going back
     * from the detail.
     */
    private boolean isScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pup_receipt);
        ButterKnife.bind(this);
        // Starts with offset 0 and no keyword; nothing is requested without a survey_id extra.
        getOrderListInfo(0, "");

    }

    @OnClick(R.id.iv_close)
    public void ivCloseClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Every fragment is pushed onto the back stack, so the list fragment is the single bottom
        // entry. Popping it would leave the container empty, so at that depth the user is asked to
        // confirm leaving instead. Going back to the list restores the scan icon that
        // getOrderDetailInfo hid.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            iv_scan.setVisibility(isScan ? View.VISIBLE : View.GONE);
            getSupportFragmentManager().popBackStack();

        } else {
            final String[] message = {getString(R.string.dialog_message)};

            GeneralHelper.showConfirmAlertDialog(this, getString(R.string.dialog_title),
                    message[0], (dialog, which) -> dialog.dismiss()
                    , (dialog, which) -> finish());

        }
    }

    @OnClick(R.id.iv_scan)
    public void startScan() {
        // Launches CustomScannerActivity without a beep; the result comes back through
        // onActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setCaptureActivity(CustomScannerActivity.class);
        scanIntegrator.setBeepEnabled(false).setPrompt(getString(R.string.scanning)).initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are ignored.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            String scanContent = scanningResult.getContents();
            Log.d("code", scanContent);

            // An empty result, as from a cancelled scan, shows no dialog.
            if (!TextUtils.isEmpty(scanContent)) {
                boolean isOrderCode;
                // Only codes starting with order@ are accepted. For order@A17 the dialog text
                // shows A17, because the prefix is stripped from the message below.
                isOrderCode = scanContent.startsWith("order@");
                String msg = String.format(getString(R.string.order_scanning_msg), scanContent);

                String finalMsg = !isOrderCode ? getString(R.string.invalid_barcode) : msg;


                AlertDialog.Builder builder = new AlertDialog.Builder(PupReceiptActivity.this);
                builder.setMessage(finalMsg.replace("order@", ""))
                        .setTitle(getString(R.string.barcode_scanning))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.cancel)
                                , (dialog, id) -> {
                                    // Cancel restarts the scanner rather than only closing the
                                    // dialog.
                                    startScan();
                                    dialog.dismiss();
                                });
                // The positive button is added only for a valid code, so an invalid one offers
                // nothing but rescanning. The full scanned text is passed on, and
                // getOrderDetailInfo strips the prefix itself.
                if (isOrderCode) {
                    builder.setPositiveButton(getString(R.string.dialog_title)
                            , (dialog, id) -> {
                                getOrderDetailInfo(null, scanContent);
                                dialog.dismiss();
                            });
                }


                AlertDialog alert11 = builder.create();
                alert11.show();
                // getButton returns null for the positive button when it was never added.
                if (alert11.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                    alert11.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                }
                if (alert11.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                    alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                }
            }
        }
    }


    @OnClick(R.id.btn_confirm)
    public void confirmClick() {
        // What confirm does depends on which fragment is on screen.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if ((fragment instanceof PupReceiptFragment)) {
            PupReceiptFragment fg = ((PupReceiptFragment) fragment);
            // Without a selected row nothing is requested.
            if (fg.getAnswer() != null) {
                getOrderDetailInfo(fg.getAnswer(), "");
            }
        }
        if (fragment instanceof PupReceiptDetailFragment) {
            submitOrderInfo();
        }

    }

    /**
     * A non-empty scanContent identifies the order and is sent as order_id; otherwise the model's
     * id is sent. For a scan of order@55 with a null model, the request carries order_id 55, plus
     * questionid if known, and no id or type.
     */
    private void getOrderDetailInfo(OrderFinderReceiptModel model, String scanContent) {
        // Only the way this order was chosen (scan or list row) is kept for submitOrderInfo.
        scanOderId = null; id = null; type = null;
        iv_scan.setVisibility(View.GONE);
        showWaiting();
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(scanContent)) {
            if (model != null) {
                params.put("id", model.getId());
            }
        } else {
            if (scanContent.startsWith("order@")) {
                scanContent = scanContent.replace("order@", "");
            }
            this.scanOderId = scanContent;
            params.put("order_id", scanContent);
        }

        // type is set only when the row has a type_2 value, so submit omits it otherwise.
        if (model != null) {
            this.id = model.getId();
            if (model.getType_2() != null) {
                type = model.getType_2().toString();
                params.put("type", model.getType_2().toString());
            }
        }

        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionid", questionId);
        }

        BaseObserver<String> observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, String message) {
                hideWaiting();
                // The parsed result supplies the title and becomes the argument of a new detail
                // fragment pushed on top of the list.
                OrderDetailResult receiptResult = new Gson().fromJson(response.toString(), OrderDetailResult.class);
                runOnUiThread(() -> {
                    tv_title.setText(receiptResult.getTitle());
                    changeFragment(PupReceiptDetailFragment.Companion.newInstance(receiptResult));
                });
            }

            @Override
            public void onFailure(Throwable e, String errorLog) {
                // On failure only the waiting indicator is hidden, and the current screen stays.
                hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/retail/OrderFinderDetail", params, observer);

    }

    private void getOrderListInfo(int offset, String schKey) {
        Intent in = getIntent();
        // Without a non-empty survey_id extra, no request is made and no waiting indicator is
        // shown.
        if (in != null && !TextUtils.isEmpty(getIntent().getStringExtra("survey_id"))) {
            showWaiting();
            Map<String, String> params = new HashMap<>();
            params.put("survey_id", getIntent().getStringExtra("survey_id"));
            // Rows are requested 20 at a time from the given offset, and the keyword is sent only
            // when non-empty.
            params.put("offset", String.valueOf(offset));
            params.put("limit", String.valueOf(20));
            if (!TextUtils.isEmpty(schKey)) {
                params.put("keyword", schKey);
            }

            BaseObserver<String> observer = new BaseObserver<String>(true) {
                @Override
                public void onSuccess(JSONObject response, String message) {
                    hideWaiting();
                    OrderFinderResult orderFinderResult = new Gson().fromJson(response.toString(), OrderFinderResult.class);
                    // questionId keeps its previous value if a response has no question.
                    if (orderFinderResult.getQuestion() != null) {
                        questionId = orderFinderResult.getQuestion().getQuestionId();
                    }
                    runOnUiThread(() -> {
                        // Scanning is enabled only when the question's qr_code_scanner is the
                        // string "1"; a response with no question hides the scan icon.
                        isScan = orderFinderResult.getQuestion() != null
                                && "1".equals(orderFinderResult.getQuestion().qr_code_scanner);
                        iv_scan.setVisibility(isScan ? View.VISIBLE : View.GONE);
                        tv_title.setText(orderFinderResult.getTitle());
                        // Only the first successful response pushes the list fragment. Later ones,
                        // from searches or paging, refill it in place. If another fragment is on
                        // top at that moment, the result is dropped.
                        if (firstload) {
                            firstload = false;
                            changeFragment(PupReceiptFragment.Companion.newInstance(orderFinderResult));
                        } else {
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (fragment instanceof PupReceiptFragment) {
                                ((PupReceiptFragment) fragment).loadData(orderFinderResult);
                            }
                        }
                    });


                }

                @Override
                public void onFailure(Throwable e, String errorLog) {
                    hideWaiting();
                }
            };
            HttpRetrofitClientBase.getInstance().executePost("/retail/OrderFinderList", params, observer);

        }
    }


    /**
     * Sends whichever of id, type, questionid and order_id are set. Because getOrderDetailInfo's
     * callers pass either a row or a scan, a request carries id and type or order_id, not both.
     */
    private void submitOrderInfo() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        if (id != null) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(questionId)) {
            params.put("questionid", questionId);
        }
        if (type != null) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(scanOderId)) {
            params.put("order_id", scanOderId);
        }

        BaseObserver<String> observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, String message) {
                hideWaiting();
                runOnUiThread(() -> {
                    try {
                        // The server's msg is shown in a dialog that cannot be cancelled, and its
                        // button finishes the activity. If the response has no msg, the exception
                        // is printed, no dialog appears and the detail stays on screen.
                        Dialog alertDialog = DialogUtils.showAlertDialog(PupReceiptActivity.this, response.getString("msg"), (dialog, which) -> finish());
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }

            @Override
            public void onFailure(Throwable e, String errorLog) {
                hideWaiting();

            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/retail/SubmitOrderFinder", params, observer);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        // Only the activity whose window is shown reacts, so a hidden activity does not pop up a
        // dialog.
        boolean isTopActivity = getWindow().getDecorView().getRootView().isShown();
        if (event != null && isTopActivity && !event.isConnected()) {
            // Avoids stacking a second lost-network dialog while one is visible; a dismissed one
            // is replaced by a new dialog.
            if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
                mLostNetworkDialog = AppUtils.showPopupLostNetwork(this, (dialog, which) -> {
                    dialog.dismiss();
                });
                mLostNetworkDialog.show();
            }
        }
    }

    private void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Each push adds one back-stack entry, which is what onBackPressed counts.
        // commitAllowingStateLoss lets a push from a late network callback commit even after state
        // is saved, but that change can be lost on restore.
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        // Runs the transaction immediately, so findFragmentById in confirmClick and in the list
        // callback sees the new fragment at once.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onSearch(int offset, String schKey) {
        getOrderListInfo(offset, schKey);
    }
}
