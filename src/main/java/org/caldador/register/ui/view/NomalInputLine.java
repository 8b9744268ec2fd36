/*
 * A labelled text-entry row: a label and an edit field inflated from a layout, configured from XML
 * attributes, and checked on demand. The constructor inflates and binds the two views, then
 * applies attributes that set the label, hint, sizes, enabled state, keyboard type, accepted
 * characters and a validation pattern. Callers read and write the text through getText and
 * setText. Before using the text they call checkNotEmpty and checkFormat, and each of these puts
 * an error on the field and focuses it when the check fails.
 */
package org.caldador.register.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnetix.kotlinlib.util.DisplayUtil;
import com.evnetix.kotlinlib.util.IDCard;

import java.util.regex.Pattern;

import org.caldador.register.api.ApiConfig;
import org.caldador.register.nmg.R;

public class NomalInputLine extends FrameLayout {
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.et_right)
    EditText et_right;

    private final float hintTextSize;
    private final float labelDefaultSize;
    /**
     * Set only by keyboard value 5; it switches checkFormat from regex matching to
     * IDCard.IDCardValidate.
     */
    private boolean isIdCard = false;
    /**
     * Pattern for checkFormat; null means any text passes the format check. Keyboard values 1 and
     * 5 and the regex attribute all write it, and whichever is applied last wins.
     */
    private String regex;

    public NomalInputLine(Context context) {
        this(context, null);
    }

    public NomalInputLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NomalInputLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        labelDefaultSize = DisplayUtil.dp2px(context, 20);
        hintTextSize = DisplayUtil.sp2px(context, 20);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated without attaching, so the two views are bound before the attributes touch them;
        // addView then attaches the layout as child 0.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_edit_text, this, false);
        ButterKnife.bind(this, inflate);

        // With no attributes, no fallback hint is set and the field keeps the input settings from
        // its layout.
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
        addView(inflate);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {

        // The case values below are the attributes' indices in this styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NomalInputLine);
        // Only attributes actually present are visited, so each local default below applies when
        // its attribute is missing.
        final int N = a.getIndexCount();
        boolean enable = true;
        CharSequence digits = null;
        int inputType = InputType.TYPE_CLASS_TEXT;
        boolean showImportant = false;
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.NomalInputLine_nil_c_hint:
                    et_right.setHint(a.getText(attr));
                    break;
                case R.styleable.NomalInputLine_nil_i_label:
                    tv_left.setText(a.getText(attr));
                    break;
                case R.styleable.NomalInputLine_nil_d_textSize:
                    float textSize = a.getFloat(attr, hintTextSize);
                    et_right.setTextSize(textSize);
                    break;
                case R.styleable.NomalInputLine_nil_j_labelSize:
                    float labelSize = a.getFloat(attr, labelDefaultSize);
                    tv_left.setTextSize(labelSize);
                    break;
                case R.styleable.NomalInputLine_nil_b_enable:
                    enable = a.getBoolean(attr, true);
                    break;
                case R.styleable.NomalInputLine_nil_h_maxEms:
                    int maxlength = a.getInt(attr, 20);
                    et_right.setMaxEms(maxlength);
                    break;
                case R.styleable.NomalInputLine_nil_e_keyboard:
                    // Keyboard values: 0 is text, 1 is phone with a phone pattern, 2 is a hidden
                    // password, 3 is a visible password, 4 is a signed number and 5 is an ID card;
                    // any other value keeps the text default. When ApiConfig reports debug, values
                    // 0, 1, 2 and 5 also prefill a sample value.
                    int keyboard = a.getInt(attr, 0);
                    switch (keyboard) {
                        case 0:
                            inputType = InputType.TYPE_CLASS_TEXT;
                            if (ApiConfig.INSTANCE.getDebug()) {
                                et_right.setText("张三");
                            }
                            break;
                        case 1:
                            inputType = InputType.TYPE_CLASS_PHONE;
                            regex = "(^(13\\d|14[57]|15[^4\\D]|17[13678]|18\\d)\\d{8}|170[^346\\D]\\d{7})$";
                            if (ApiConfig.INSTANCE.getDebug()) {
                                et_right.setText("13912345678");
                            }
                            break;
                        case 2:
                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
                            if (ApiConfig.INSTANCE.getDebug()) {
                                et_right.setText("123456");
                            }
                            break;
                        case 3:
                            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                            break;
                        case 4:
                            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                            break;
                        case 5:
                            // Sets digits, so the DigitsKeyListener branch below is taken, using
                            // the visible-password type assigned at the end of this case.
                            isIdCard = true;
                            digits = "0123456789xX";
                            regex = "^((1[1-5])|(2[1-3])|(3[1-7])|(4[1-6])|(5[0-4])|(6[1-5])|71|(8[12])|91)\\d{4}((19\\d{2}(0[13-9]|1[012])(0[1-9]|[12]\\d|30))|(19\\d{2}(0[13578]|1[02])31)|(19\\d{2}02(0[1-9]|1\\d|2[0-8]))|(19([13579][26]|[2468][048]|0[48])0229))\\d{3}(\\d|X|x)$";
                            if (ApiConfig.INSTANCE.getDebug()) {
                                et_right.setText("110101199001011234");
                            }
                            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                            break;
                    }
                    break;
                // If the attribute is absent, it stays false.
                case R.styleable.NomalInputLine_nil_f_important:
                    showImportant = a.getBoolean(attr, true);
                    break;
                case R.styleable.NomalInputLine_nil_g_regex:
                    regex = a.getText(attr).toString();
                    break;
                case R.styleable.NomalInputLine_nil_a_digits:
                    digits = a.getText(attr);
                    break;
            }
        }

        // Runs after the loop, so the red asterisk is prefixed to the final label in whatever
        // order the label and important attributes came.
        if (showImportant) {
            String label = tv_left.getText().toString();
            tv_left.setText(
                    Html.fromHtml(String.format("<font color='#ff0000'>*</font>%s", label))
            );
        }
        et_right.setEnabled(enable);
        // Without digits, the keyboard type is applied directly. With digits, a DigitsKeyListener
        // limits typed characters to those listed and reports inputType, so setInputType is not
        // called.
        if (digits == null) {
            et_right.setInputType(inputType);
        } else {
            final String dg = digits.toString();
            final int ipt = inputType;
            et_right.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return dg.toCharArray();
                }

                @Override
                public int getInputType() {
                    return ipt;
                }
            });
        }

        // The fallback hint is built from the label with line breaks removed; for example, a label
        // of Full\nname gives 请输入Fullname.
        if (et_right.getHint() == null) {
            et_right.setHint("请输入" + tv_left.getText().toString().replaceAll("\n", ""));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Unlike the attribute path, this always replaces the hint, even one set in XML.
     */
    public void setName(String name) {
        tv_left.setText(name);
        et_right.setHint("请输入" + tv_left.getText().toString().replaceAll("\n", ""));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The inflated layout is child 0. One extra child from XML is treated as an icon over the
        // field's right end, and more than one extra child fails with an AssertionError.
        int childCount = getChildCount();
        if (childCount > 2) {
            throw new AssertionError("只能有一个子类");
        }
        if (childCount == 2) {
            View iconView = getChildAt(1);
            // Right padding grows to cover the icon plus 8 dp, so text stops before it. Example: a
            // field right edge of 600 and an icon left of 540 give 60 plus 8 dp.
            et_right.setPadding(et_right.getPaddingLeft(),
                    et_right.getPaddingTop(),
                    et_right.getRight() - iconView.getLeft() + DisplayUtil.dp2px(getContext(), 8),
                    et_right.getPaddingBottom()
            );
        }
    }

    /**
     * Returns false when the text is empty, after focusing the field and setting the label
     * followed by 不能为空。 as its error; otherwise returns true. Whitespace-only text counts as not
     * empty.
     */
    public boolean checkNotEmpty() {
        boolean empty = true;
        if (this.getText().isEmpty()) {
            et_right.requestFocus();
            et_right.setError(tv_left.getText() + "不能为空。");
            empty = false;
        }
        return empty;
    }

    /**
     * Returns true when no rule applies. ID card fields pass only when IDCard.IDCardValidate
     * returns exactly YES. Other fields need the whole text to match regex, which is compiled on
     * every call.
     */
    public boolean checkFormat() {
        boolean correct = true;
        if (isIdCard) {
            if (!IDCard.IDCardValidate(et_right.getText().toString()).equals("YES")) {
                et_right.requestFocus();
                et_right.setError("请输入正确的" + tv_left.getText());
                correct = false;
            }
        } else if (regex != null && !Pattern.compile(regex).matcher(et_right.getText().toString()).matches()) {
            et_right.requestFocus();
            et_right.setError("请输入正确的" + tv_left.getText());
            correct = false;
        }
        return correct;
    }

    /**
     * Used by checkNotEmpty; returns the field text as it is, without trimming.
     */
    public String getText() {
        return et_right.getText().toString();
    }

    public void setText(String text) {
        et_right.setText(text);
    }

    public EditText getEditTextView() {
        return et_right;
    }
}
