/*
 * Shows a confirmation dialog for one product ID passed in the launching intent and hands the
 * purchase itself to BaseBillActivity. onCreate reads "skuPayId" from the extras and builds an
 * EfunBillingView whose confirm button calls startPurchase with that ID and whose cancel button
 * finishes the activity. The base class gets its data from the overrides: initSku supplies the 24
 * product IDs, initGoogleOrderBean copies user, credit, server, remark, role and level extras into
 * an order, initWebOrderBean supplies none, and initPay sets payment URLs from EfunDynamicUrl.
 */
package com.talnora.os.google;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.googlepay.BaseBillActivity;
import com.talnora.googlepay.bean.GoogleOrderBean;
import com.talnora.googlepay.bean.WebOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责在购买时弹出对话框 及实现相关的支付功能，还有一些提示信息
 */
@SuppressWarnings({ "deprecation", "static-access" })
public class BillingActivity extends BaseBillActivity {

    // Seven base IDs; the .lm and .lb groups below repeat the same seven amounts. Each ID must
    // also be a key in EfunBillingView's map, or the dialog opens with no prompt text.
    public static final String SKU_PAY_01 = "kr.krmxxc.1usd";
    public static final String SKU_PAY_02 = "kr.krmxxc.2usd";
    public static final String SKU_PAY_03 = "kr.krmxxc.5usd";
    public static final String SKU_PAY_04 = "kr.krmxxc.10usd";
    public static final String SKU_PAY_05 = "kr.krmxxc.20usd";
    public static final String SKU_PAY_06 = "kr.krmxxc.50usd";
    public static final String SKU_PAY_07 = "kr.krmxxc.100usd";

    public static final String SKU_PAY_lb_01 = "kr.krmxxc.1usd.lm";
    public static final String SKU_PAY_lb_02 = "kr.krmxxc.2usd.lm";
    public static final String SKU_PAY_lb_03 = "kr.krmxxc.5usd.lm";
    public static final String SKU_PAY_lb_04 = "kr.krmxxc.10usd.lm";
    public static final String SKU_PAY_lb_05 = "kr.krmxxc.20usd.lm";
    public static final String SKU_PAY_lb_06 = "kr.krmxxc.50usd.lm";
    public static final String SKU_PAY_lb_07 = "kr.krmxxc.100usd.lm";

    public static final String SKU_PAY_libao01 = "kr.krmxxc.1usd.lb";
    public static final String SKU_PAY_libao02 = "kr.krmxxc.2usd.lb";
    public static final String SKU_PAY_libao03 = "kr.krmxxc.5usd.lb";
    public static final String SKU_PAY_libao04 = "kr.krmxxc.10usd.lb";
    public static final String SKU_PAY_libao05 = "kr.krmxxc.20usd.lb";
    public static final String SKU_PAY_libao06 = "kr.krmxxc.50usd.lb";
    public static final String SKU_PAY_libao07 = "kr.krmxxc.100usd.lb";

    // Three promotion IDs at 1, 5 and 20 usd, a subset of the base amounts.
    public static final String SKU_PAY_promotion1 = "kr.krmxxc.1usd.promotion";// 周定额券
    public static final String SKU_PAY_promotion2 = "kr.krmxxc.5usd.promotion";// 月定额券
    public static final String SKU_PAY_promotion3 = "kr.krmxxc.20usd.promotion";// 年定额券

    // Built lazily by initSku and then reused.
    private List<String> skuList;// 可以购买的商品列表

    // Raw extra value; every use trims it first so stray whitespace neither breaks the map lookup
    // nor the purchase.
    private String skuPayId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come ahead of building the view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // The launching intent must carry extras containing "skuPayId".
        skuPayId = getIntent().getExtras().getString("skuPayId");
        EfunBillingView view = new EfunBillingView(this);
        view.init(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Buys the same trimmed ID that setMessage displayed.
                startPurchase(skuPayId.trim());

            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Looks up the prompt text with the trimmed ID.
        view.setMessage(skuPayId.trim());
        setContentView(view);
    }

    @Override
    protected List<String> initSku() {
        // The list is rebuilt only when absent or empty; later calls return the same instance with
        // all 24 IDs.
        if (skuList == null || skuList.size() == 0) {
            skuList = new ArrayList<String>();
            skuList.add(SKU_PAY_01);
            skuList.add(SKU_PAY_02);
            skuList.add(SKU_PAY_03);
            skuList.add(SKU_PAY_04);
            skuList.add(SKU_PAY_05);
            skuList.add(SKU_PAY_06);
            skuList.add(SKU_PAY_07);
            skuList.add(SKU_PAY_lb_01);
            skuList.add(SKU_PAY_lb_02);
            skuList.add(SKU_PAY_lb_03);
            skuList.add(SKU_PAY_lb_04);
            skuList.add(SKU_PAY_lb_05);
            skuList.add(SKU_PAY_lb_06);
            skuList.add(SKU_PAY_lb_07);
            skuList.add(SKU_PAY_libao01);
            skuList.add(SKU_PAY_libao02);
            skuList.add(SKU_PAY_libao03);
            skuList.add(SKU_PAY_libao04);
            skuList.add(SKU_PAY_libao05);
            skuList.add(SKU_PAY_libao06);
            skuList.add(SKU_PAY_libao07);
            skuList.add(SKU_PAY_promotion1);
            skuList.add(SKU_PAY_promotion2);
            skuList.add(SKU_PAY_promotion3);
        }
        return skuList;
    }

    @Override
    protected GoogleOrderBean initGoogleOrderBean() {
        EfunLogUtil.logI("initOrderBean");
        // Any of these keys missing from the extras leaves the matching order field null, since
        // Bundle.getString returns null for an absent key.
        Bundle b = getIntent().getExtras();
        GoogleOrderBean orderBean = new GoogleOrderBean();
        orderBean.setUserId(b.getString("userId"));
        orderBean.setCreditId(b.getString("creditId"));
        orderBean.setServerCode(b.getString("serverCode"));
        orderBean.setRemark(b.getString("remark"));
        orderBean.setEfunRole(b.getString("roleId"));
        orderBean.setEfunLevel(b.getString("level"));
        EfunLogUtil.logI("orderBean初始化完成");
        return orderBean;
    }

    @Override
    protected WebOrderBean initWebOrderBean() {
        // No web order is supplied; the base class receives null here.
        return null;
    }

    @Override
    protected void initPay() {
        // If no UrlBean is available, the pay URLs are left as the base class already had them.
        UrlBean urlBean = EfunDynamicUrl.getUrlBean(this);
        if (null != urlBean) {
            setPayPreferredUrl(urlBean.getEfunPayPreferredUrl());
            setPaySpareUrl(urlBean.getEfunPaySpareUrl());
        }
    }
}
