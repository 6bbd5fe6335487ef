/*
 * Builds the purchase confirmation layout and picks its prompt text from a table keyed by product
 * ID. The constructor fills map with one two-string entry per ID; init must then be called to
 * create the background panel, the confirm and cancel image buttons and the message TextView, all
 * sized from the text height of that TextView's font. Only after init can setMessage write into
 * message. For plain and .lm IDs an entry holds a price and a quantity that setMessage splices
 * into a template, while for .lb and .promotion IDs the first string is the whole prompt and the
 * second is empty.
 */
package com.talnora.os.google;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.krui.util.EfunViewConstant;

import java.util.HashMap;
import java.util.Map;

public class EfunBillingView extends LinearLayout {
    /**
     * Null until init runs; setMessage depends on it.
     */
    TextView message;
    /**
     * Maps a product ID to {price, quantity} for plain and .lm IDs, or to {full prompt, ""} for
     * .lb and .promotion IDs.
     */
    private Map<String, String[]> map = new HashMap<String, String[]>();

    public EfunBillingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        map.put("kr.krmxxc.1usd", new String[] { "0.99", "35" });
        map.put("kr.krmxxc.2usd", new String[] { "1.99", "70" });
        map.put("kr.krmxxc.5usd", new String[] { "4.99", "180" });
        map.put("kr.krmxxc.10usd", new String[] { "9.99", "360" });
        map.put("kr.krmxxc.20usd", new String[] { "19.99", "720" });
        map.put("kr.krmxxc.50usd", new String[] { "49.99", "1800" });
        map.put("kr.krmxxc.100usd", new String[] { "99.99", "3700" });

        map.put("kr.krmxxc.1usd.lm", new String[] { "0.99", "35" });
        map.put("kr.krmxxc.2usd.lm", new String[] { "1.99", "70" });
        map.put("kr.krmxxc.5usd.lm", new String[] { "4.99", "180" });
        map.put("kr.krmxxc.10usd.lm", new String[] { "9.99", "360" });
        map.put("kr.krmxxc.20usd.lm", new String[] { "19.99", "720" });
        map.put("kr.krmxxc.50usd.lm", new String[] { "49.99", "1800" });
        map.put("kr.krmxxc.100usd.lm", new String[] { "99.99", "3700" });

        map.put(
                "kr.krmxxc.1usd.lb",
                new String[] {
                        "USD 0.99로 0.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.2usd.lb",
                new String[] {
                        "USD 1.99로 1.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.5usd.lb",
                new String[] {
                        "USD 4.99로 4.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.10usd.lb",
                new String[] {
                        "USD 9.99로 9.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.20usd.lb",
                new String[] {
                        "USD 19.99로 19.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.50usd.lb",
                new String[] {
                        "USD 49.99로 49.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.100usd.lb",
                new String[] {
                        "USD 99.99로 99.99달러 패키지를 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.1usd.promotion",
                new String[] {
                        "USD 0.99로 35다이아+1주 정액권을 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.5usd.promotion",
                new String[] {
                        "USD 4.99로 180다이아+월 정액권을 구매하시겠습니까? (세금미포함)", "" });
        map.put(
                "kr.krmxxc.20usd.promotion",
                new String[] {
                        "USD 19.99로 720다이아+1년 정액권을 구매하시겠습니까? (세금미포함)", "" });

    }

    /**
     * Every size below scales from one text line height, so the dialog keeps its proportions
     * across font sizes and densities.
     */
    public void init(View.OnClickListener submitClick, View.OnClickListener cancleClick) {

        message = new TextView(getContext());
        message.setTextColor(Color.argb(255, 141, 103, 58));
        Paint.FontMetrics fm = message.getPaint().getFontMetrics(); // 获取Paint的FontMetrics
                                                                    // 通过此对象可以获得文字高度等属性
        int height = (int) Math.ceil(fm.descent - fm.ascent); // descent和ascent均为float值
        // Fallback measures from top instead and adds two pixels of padding.
        if (height <= 0) {
            height = (int) Math.ceil(fm.descent - fm.top) + 2;
        }
        // The panel is 13 text lines tall with a 512:363 width-to-height ratio; with height 39
        // this gives 507 tall and (int)(507*512/363f) = 715 wide.
        int areHeight = height * 13;
        int areWidth = (int) (areHeight * 512 / (float) 363);
        Log.i("efun", "文本的高度:" + height + " 区域高度：" + areHeight + " 区域宽度："
                + areWidth);

        RelativeLayout rl = new RelativeLayout(getContext());

        rl.setLayoutParams(new RelativeLayout.LayoutParams(areWidth, areHeight));

        rl.setBackgroundResource(getResources().getIdentifier("efun_kr_pay_bg",
                "drawable", getContext().getPackageName()));
        // Buttons take 167/437 of the panel width with a 168:59 aspect; 715 wide gives 273 by 95.
        int buttonWidth = (int) (areWidth * 167 / (float) 437);
        int buttonHeight = (int) (buttonWidth * 59 / (float) 168);
        ImageView submit = new ImageView(getContext());
        RelativeLayout.LayoutParams submitLayout = new RelativeLayout.LayoutParams(
                buttonWidth, buttonHeight);
        // Both buttons sit one text height in from their side edges.
        submitLayout.rightMargin = height;
        // Integer math: 95*2/3 lifts the button 63 pixels off the bottom edge.
        submitLayout.bottomMargin = buttonHeight * 2 / 3;
        submitLayout
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        submitLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        submit.setLayoutParams(submitLayout);
        submit.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), "efun_kr_pay_submit_up", "efun_kr_pay_submit_down"));
        submit.setOnClickListener(submitClick);
        rl.addView(submit);

        ImageView cancle = new ImageView(getContext());
        // This id is what the text area's ABOVE rule refers to; changing it means changing that
        // rule too. Both buttons share height and bottom margin, so anchoring to the cancel button
        // clears the confirm button as well.
        cancle.setId(1989);
        RelativeLayout.LayoutParams cancleLayout = new RelativeLayout.LayoutParams(
                buttonWidth, buttonHeight);
        cancleLayout.leftMargin = height;
        cancleLayout.bottomMargin = buttonHeight * 2 / 3;
        cancleLayout
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cancleLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);

        cancle.setLayoutParams(cancleLayout);
        cancle.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), "efun_kr_pay_cancel_up", "efun_kr_pay_cancel_down"));

        cancle.setOnClickListener(cancleClick);
        rl.addView(cancle);

        // Fills the panel from its top down to the button row, inset one text height on each side,
        // and centers the message inside.
        LinearLayout linear = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.leftMargin = height;
        linearParams.rightMargin = height;
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearParams.addRule(RelativeLayout.ABOVE, 1989);
        linear.setLayoutParams(linearParams);
        linear.setGravity(Gravity.CENTER);
        rl.addView(linear);

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pushes the message one text height below the panel's top edge.
        messageParams.topMargin = height;
        message.setLayoutParams(messageParams);
        message.setGravity(Gravity.CENTER);
        linear.addView(message);

        // The panel is centered in this view by the gravity set in the constructor.
        addView(rl);
    }

    /**
     * Unknown IDs are only logged; the text view keeps whatever it showed before.
     */
    public void setMessage(String key) {
        if (!map.containsKey(key)) {
            Log.i("efun", "未找到指定的充值ID：" + key + ",请确认该ID是否正确");
            return;
        }
        String[] values = map.get(key);
        String message = null;
        // IDs without any suffix use the diamond template: "kr.krmxxc.5usd" yields a prompt built
        // from USD 4.99 and 180. An ".lm" ID such as "kr.krmxxc.5usd.lm" fills the envelope
        // template with the same two values.
        if (!key.contains("lm") && !key.contains("lb")
                && !key.contains("promotion")) {
            message = "USD " + values[0] + "로 " + values[1]
                    + "다이아를 구매하시겠습니까? (세금미포함)";
        } else if (key.contains("lm")) {
            message = "USD " + values[0] + "로 " + values[1]
                    + "봉투를 구매하시겠습니까? (세금미포함)";
        } else if (key.contains("lb") || key.contains("promotion")) {
            // 礼包和促销商品直接显示完整提示
            message = values[0];
        }

        // The local variable shadows the field, so this.message is needed to reach the TextView.
        this.message.setText(message);
    }

}
