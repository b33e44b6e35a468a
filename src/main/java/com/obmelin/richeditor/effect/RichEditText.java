/*
 * An EditText with rich-text formatting, where each format is a static Property collected in
 * allProperties. Ctrl+B/I/U and toggleSpan flip boolean formats, and each selection change reports
 * the active properties to the owner's callback. Bullet spans are rebuilt after Enter, delete,
 * paste and cut. The cursor is drawn by swapping TextView's internal cursor drawables through
 * reflection, and this is reapplied whenever the cursor colour, width or height changes.
 */
package com.obmelin.richeditor.effect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.richtext.property.AlignmentProperty;
import app.richtext.property.BulletProperty;
import app.richtext.property.ColorPickerListener;
import app.richtext.property.CursorDrawable;
import app.richtext.property.FontFamilyProperty;
import app.richtext.property.FontScaleProperty;
import app.richtext.property.FontSizeProperties;
import app.richtext.property.ListStyleProperty;
import app.richtext.property.NumberedListProperty;
import app.richtext.property.Property;
import app.richtext.property.QuoteProperty;
import app.richtext.property.SpanProperty;
import app.richtext.property.StyleProperty;
import app.richtext.property.TextChangeWatcher;
import app.richtext.property.ToggleSpanProperty;
import app.richtext.range.TextRange;

import com.obmelin.richeditor.richeditor.RichTextEditorCallback;
import com.obmelin.R;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class RichEditText extends AppCompatEditText {
    /**
     * The order of additions in the static block sets the order of the active list passed to the
     * selection callback.
     */
    public static final ArrayList<Property<?>> allProperties = new ArrayList<>();
    public static final Property<Layout.Alignment> alignmentProperty = new AlignmentProperty();
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingAdd = 0.0f;
    /**
     * Replaced in initialize by the styled attribute, or by the theme's accent colour when the
     * attribute is absent.
     */
    public int cursorColor = -65536;
    public int cursorWidth = 6;
    /**
     * Replaced in initialize; the fallback there is 1.25 × text size, for example 48 px text gives
     * 60 px.
     */
    public int cursorHeight = 60;

    public RichEditText(Context context) {
        super(context);
        initialize(context, null, -1);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, -1);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr);
    }

    public final void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // The indexes 0, 1 and 2 below follow the attribute order of the LineHeightEditText
        // styleable.
        final TypedArray array = context.obtainStyledAttributes(attrs, com.obmelin.R.styleable.LineHeightEditText, defStyleAttr, 0);
        TypedValue typedValue = new TypedValue();
        // Resolved only to supply the default cursor colour when the layout does not set one.
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        this.cursorColor = array.getColor(0, typedValue.data);
        this.cursorHeight = array.getDimensionPixelSize(1, (int) (getTextSize() * 1.25));
        this.cursorWidth = array.getDimensionPixelSize(2, 6);
        // The TypedArray is recycled after the last read, so it must not be read again below.
        array.recycle();
        getLineSpacingAddAndLineSpacingMult();
        // Runs after the cursor fields are set from attributes, because applyCursorStyle builds
        // its drawables from them.
        applyCursorStyle();

        addTextChangedListener(new TextChangeWatcher(this));
    }

    public final void applyCursorStyle() {
        try {
            // The internal editor is created first so that mEditor is not null when it is read
            // below.
            Method m = TextView.class.getDeclaredMethod("createEditorIfNeeded");
            m.setAccessible(true);
            m.invoke(this);

            Field f = TextView.class.getDeclaredField("mEditor");
            Field cf = Class.forName("android.widget.Editor").getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            cf.setAccessible(true);

            Object e = f.get(this);
            Object cursorDrawables = cf.get(e);

            // Both slots of the editor's cursor drawable array get a new drawable built from the
            // current colour, width and height. If any reflective lookup fails, the exception is
            // swallowed and the platform's default cursor stays.
            Array.set(cursorDrawables, 0, new CursorDrawable(getCursorColor(), getCursorWidth(), getCursorHeight()));
            Array.set(cursorDrawables, 1, new CursorDrawable(getCursorColor(), getCursorWidth(), getCursorHeight()));
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Copies TextView's private spacing fields into lineSpacingAdd and lineSpacingMultiplier. If
     * reflection fails, the defaults 0 and 1.0 stay and the stack trace is printed.
     */
    private void getLineSpacingAddAndLineSpacingMult() {
        Field mSpacingAddField;
        Field mSpacingMultField;
        try {
            mSpacingAddField = TextView.class.getDeclaredField("mSpacingAdd");
            mSpacingMultField = TextView.class.getDeclaredField("mSpacingMult");
            mSpacingAddField.setAccessible(true);
            mSpacingMultField.setAccessible(true);
            lineSpacingAdd = mSpacingAddField.getFloat(this);
            lineSpacingMultiplier = mSpacingMultField.getFloat(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setColorPicker(ColorPickerListener colorPicker) {

    }

    /**
     * Bold and italic share one property class, told apart by the Typeface style constant.
     */
    public static final Property<Boolean> boldProperty = new ToggleSpanProperty(Typeface.BOLD);
    public static final Property<Boolean> italicProperty = new ToggleSpanProperty(Typeface.ITALIC);
    public static final Property<Boolean> underlineProperty = new UnderlineSpanFormat();
    public static final Property<Boolean> strikethroughProperty = new StrikethroughSpanFormat();
    public static final Property<Boolean> bulletProperty = new BulletProperty();
    public static final Property<String> fontFamilyProperty = new FontFamilyProperty();
    public static final Property<Boolean> superscriptProperty = new SuperscriptSpanFormat();
    public static final Property<Boolean> subscriptProperty = new SubscriptSpanFormat();
    public static final Property<Float> fontSizeProperty = new FontScaleProperty();
    public static final Property<Integer> foregroundColorProperty = new FontSizeProperties.FontSizeProperty();
    public static final Property<String> paragraphStyleProperty = new ListStyleProperty();
    public static final SpanProperty<?> numberedListProperty = new NumberedListProperty();
    public static final SpanProperty<?> quoteProperty = new QuoteProperty();


    /**
     * True only while the selection callback runs, so toggleSpan calls made from inside the
     * callback are ignored instead of changing the text.
     */
    public boolean notifyingSelection = false;

    public OnSelectionChangedListener selectionListener = null;

    /**
     * Has no methods; onSelectionChanged casts the listener to RichTextEditorCallback to reach the
     * real callback.
     */
    public interface OnSelectionChangedListener {
    }


    static {
        // Works because every property added here is declared above this block, so static
        // initialisation has already assigned each one.
        allProperties.add(boldProperty);
        allProperties.add(italicProperty);
        allProperties.add(underlineProperty);
        allProperties.add(strikethroughProperty);
        allProperties.add(superscriptProperty);
        allProperties.add(subscriptProperty);
        allProperties.add(bulletProperty);
        allProperties.add(alignmentProperty);
        allProperties.add(fontFamilyProperty);
        allProperties.add(foregroundColorProperty);
        allProperties.add(fontSizeProperty);
        allProperties.add(paragraphStyleProperty);
        allProperties.add(numberedListProperty);
        allProperties.add(quoteProperty);
    }

    /**
     * Cleared in onSelectionChanged when the selection collapses and the action mode is closed.
     */
    public boolean toolbarShowing = false;
    public boolean keyboardShortcutsEnabled = true;

    public ActionMode currentActionMode = null;

    /**
     * One shot property operation. The current value of the property is interrogated and then the result negation is set as the property
     * value. This is suitable for representing button click event handlers.
     *
     * @param property the property to be operated upon.
     */
    public void toggleSpan(Property<Boolean> property) {
        if (!notifyingSelection) {
            // Reads the current value over the selection and writes its negation; for example,
            // bold reading true sets bold to false.
            property.setValue(this, !property.getValue(this));
        }
    }

    public void setKeyboardShortcutsEnabled(boolean value) {
        this.keyboardShortcutsEnabled = value;
    }

    /**
     * Adjusts the current selection range through BulletProperty, using reference comparison to
     * detect a change. On a change, it expands the range, removes every BulletSpan inside it, and
     * adds one new BulletSpan per paragraph.
     */
    public final void updateBulletSpans() {
        BulletProperty bulletProperty = (BulletProperty) this.bulletProperty;
        final TextRange allText = new TextRange(this.getSelectionStart(), this.getSelectionEnd());
        TextRange newTextRange = bulletProperty.adjustRange(allText, this.getText(), 0);
        if (newTextRange != allText) {
            // Here we rebuild the text based on the changed ranges.
            Spannable spView = this.getText();
            // We get all the ranges in newTextRange
            TextRange appliedRange = newTextRange.expand(spView);
            // We now strip all the spants available in this range
            for (BulletSpan spanToRemove : bulletProperty.getSpans(spView, appliedRange)) {
                spView.removeSpan(spanToRemove);
            }
            // We reapply any ranges that do need to have a span
            for (TextRange ranges : appliedRange.getParagraphs(spView)) {
                // Inclusive on both ends, so text typed at either edge of a paragraph stays inside
                // its bullet.
                spView.setSpan(new BulletSpan(), ranges.start, ranges.end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }


    /**
     * These four classes only bind StyleProperty to one platform span class each.
     */
    public static class SubscriptSpanFormat extends StyleProperty<SubscriptSpan> {
        public SubscriptSpanFormat() {
            super(SubscriptSpan.class);
        }
    }

    public static class SuperscriptSpanFormat extends StyleProperty<SuperscriptSpan> {
        public SuperscriptSpanFormat() {
            super(SuperscriptSpan.class);
        }
    }

    public static class StrikethroughSpanFormat extends StyleProperty<StrikethroughSpan> {
        public StrikethroughSpanFormat() {
            super(StrikethroughSpan.class);
        }
    }

    public static class UnderlineSpanFormat extends StyleProperty<UnderlineSpan> {
        public UnderlineSpanFormat() {
            super(UnderlineSpan.class);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // These keys can split or merge paragraphs, so bullets are rebuilt; the key still reaches
        // super below.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL:
                updateBulletSpans();
                break;
            default:
                if (keyboardShortcutsEnabled && event.isCtrlPressed()) {
                    if (keyCode == KeyEvent.KEYCODE_B) {
                        toggleSpan(boldProperty);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_I) {
                        toggleSpan(italicProperty);
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_U) {
                        toggleSpan(underlineProperty);
                        return true;
                    }
                }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Super runs first so the pasted or cut text is in place before the bullets are rebuilt;
        // super's result is returned unchanged.
        boolean c = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
            case android.R.id.cut:
                updateBulletSpans();
                break;
        }
        return c;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            // The active list is built fresh on each change, in allProperties order, only when a
            // listener is set.
            ArrayList<Property<?>> active = new ArrayList<>();
            for (Property<?> prop : allProperties) {
                if (prop.isActive(this)) {
                    active.add(prop);
                }
            }

            // Notify all the events for the current situation in a unique step.
            notifyingSelection = true;
            // The listener must be a RichTextEditorCallback; the callback called is its owner's
            // selectionChangedListener, not the listener itself.
            OnSelectionChangedListener callback = ((RichTextEditorCallback) selectionListener).owner.selectionChangedListener;
            if (callback != null)
                ((RichTextEditorCallback) callback).onSelectionChanged(selStart, selEnd, active);

            notifyingSelection = false;
        }
        // A collapsed selection (start == end) ends any open action mode and marks the toolbar
        // hidden.
        if (selStart == selEnd && currentActionMode != null) {
            currentActionMode.finish();
            currentActionMode = null;
            toolbarShowing = false;
        }
    }

    /**
     * Only records the flag; it does not show or hide anything.
     */
    public void setIsShowing(boolean isShowing) {
        this.toolbarShowing = isShowing;
    }

    public void setCurrentActionMode(ActionMode actionMode) {
        currentActionMode = actionMode;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    /**
     * Each cursor setter rebuilds the cursor drawables and invalidates, so the change is visible
     * at once.
     */
    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
        applyCursorStyle();
        invalidate();
    }

    public int getCursorWidth() {
        return cursorWidth;
    }

    public void setCursorWidth(int cursorWidth) {
        this.cursorWidth = cursorWidth;
        applyCursorStyle();
        invalidate();
    }

    public int getCursorHeight() {
        return cursorHeight;
    }

    public void setCursorHeight(int cursorHeight) {
        this.cursorHeight = cursorHeight;
        applyCursorStyle();
        invalidate();
    }
}
