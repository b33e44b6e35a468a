/*
 * Builds a vertical comment form with three rows added top to bottom. The rows are: a name label
 * and field, a comment label and field, and a rating label with a five-star bar and a send button.
 * Getters read the two EditTexts and the bar's selection, and setters write them back. initUser
 * fills the name and puts the cursor at its end. Margins are scaled with getDensityScalX, while
 * the button and star bar sizes use getIntForScalX or scalX.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class CommentLayout extends DGLinearLayout {

	LinearLayout commentLayout;
	LinearLayout.LayoutParams commentLayoutLP;
	LinearLayout nameLayout;
	LinearLayout.LayoutParams nameLayoutLP;
	LinearLayout layout;
	RelativeLayout.LayoutParams layoutLP;
	MyTextView name;
	LinearLayout.LayoutParams nameLP;
	EditText nameInfo;
	LinearLayout.LayoutParams nameInfoLP;
	MyTextView comment;
	LinearLayout.LayoutParams commentLP;
	EditText commentInfo;
	LinearLayout.LayoutParams commentInfoLP;

	/**
	 * Each of these public ids is set on one child view, and the star bar's RIGHT_OF rule refers
	 * to ID_NUM.
	 */
	public final static int ID_NAME = 123141545;
	public final static int ID_NUM = 123141546;
	public final static int ID_STAR = 123141548;
	public final static int ID_COMMENT = 123141547;
	public final static int ID_COMMENT_INFO = 123141549;

	MyTextView num;
	RelativeLayout.LayoutParams numLP;
	RelativeLayout numLayout;
	RelativeLayout.LayoutParams numLayoutLP;
	Button send;
	RelativeLayout.LayoutParams sendLP;
	FiveStarsSeekBar star;
	RelativeLayout.LayoutParams starLP;
	EditText edit;
	LinearLayout.LayoutParams editLP;
	public CommentLayout(Context context) {
		super(context);
		init();
		// LinearLayout arranges children when it measures, so the rows added by init before this
		// call still stack vertically.
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.bg_mg_btn);

	}

	private void init() {
		initNameLayout();
		initCommentLayout();
		initNumLayout();

	}

	private void initNameLayout() {
		nameLayoutLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLayout = new LinearLayout(context);
		nameLayout.setLayoutParams(nameLayoutLP);

		nameLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		nameLP.gravity = Gravity.CENTER_VERTICAL;
		name = new MyTextView(context);
		name.setId(ID_NAME);
		name.setText("用户名");
		name.setLayoutParams(nameLP);
		nameLayout.addView(name);

		nameInfoLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameInfoLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		nameInfo = new EditText(context);
		// The name field gets both an input filter and a watcher; MaxLengthTextWatcher is given 9 and
		// the field itself.
		nameInfo.setFilters(new InputFilter[] { new WhitespaceInputFilter() });

		nameInfo.addTextChangedListener(new app.ui.detail.MaxLengthTextWatcher(9, nameInfo));
		nameInfo.setLayoutParams(nameInfoLP);
		// Single-line mode keeps the name on one row, unlike the comment field, which allows
		// several lines.
		nameInfo.setSingleLine(true);
		nameLayout.addView(nameInfo);
		// The top padding applies only to the name row, spacing it from the form's top edge.
		nameLayout.setPadding(0, getIntForScalX(10), 0, 0);
		addView(nameLayout);
	}

	private void initCommentLayout() {
		commentLayoutLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		commentLayout = new LinearLayout(context);
		commentLayout.setLayoutParams(commentLayoutLP);

		commentLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		commentLP.gravity = Gravity.CENTER_VERTICAL;
		commentLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		comment = new MyTextView(context);
		comment.setText("评    论");
		comment.setId(ID_COMMENT);
		comment.setLayoutParams(commentLP);
		commentLayout.addView(comment);

		commentInfoLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		commentInfoLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		commentInfo = new EditText(context);
		commentInfo.setId(ID_COMMENT_INFO);
		commentInfo.setLayoutParams(commentInfoLP);
		// Narrow widths get fewer lines; for example, width 320 allows 2 lines and width 480
		// allows 3.
		if (width <= 320)
			commentInfo.setMaxLines(2);
		else
			commentInfo.setMaxLines(3);
		commentLayout.addView(commentInfo);
		addView(commentLayout);

	}

	private void initNumLayout() {

		numLayoutLP = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		numLayout = new RelativeLayout(context);
		numLayout.setLayoutParams(numLayoutLP);

		numLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		numLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		num = new MyTextView(context);
		num.setId(ID_NUM);
		num.setText("评    分");
		num.setLayoutParams(numLP);

		numLayout.addView(num);

		starLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		starLP.setMargins(getDensityScalX(4), getDensityScalX(4),
				getDensityScalX(4), getDensityScalX(4));
		// The bar fills the rest of the row to the label's right. The send button is added later
		// and aligned right, so it is drawn over the bar where they overlap.
		starLP.addRule(RelativeLayout.RIGHT_OF, ID_NUM);
		// The bar gets an explicit pixel size, 260 by 40 scaled by scalX, and starts with 3
		// selected.
		star = new FiveStarsSeekBar(context, (int) (260 * scalX),
				(int) (40 * scalX));

		star.setLayoutParams(starLP);
		star.setSelectNums(3);
		star.setId(ID_STAR);
		numLayout.addView(star);

		sendLP = new RelativeLayout.LayoutParams(getIntForScalX(100),
				getIntForScalX(54));
		sendLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sendLP.setMargins(0, 0, getDensityScalX(4), getDensityScalX(4));
		send = new Button(context);
		send.setBackgroundResource(R.drawable.select_btn_mg);
		send.setText("发表");
		send.setGravity(Gravity.CENTER);
		send.setLayoutParams(sendLP);
		numLayout.addView(send);
		// The 20 px bottom padding is raw pixels, not scaled.
		numLayout.setPadding(0, 0, 0, 20);
		addView(numLayout);
	}

	/**
	 * 设置监听；
	 * 
	 * @param listener
	 */
	public void setConfirmOnClick(View.OnClickListener listener) {
		send.setOnClickListener(listener);
	}

	/**
	 * 获得用户名输入信息
	 * 
	 * @return
	 */
	public String getName() {

		return this.nameInfo.getText().toString();
	}

	/**
	 * 获得评论输入信息
	 * 
	 * @return
	 */
	public String getComment() {

		return this.commentInfo.getText().toString();
	}

	/**
	 * 获得评分输入信息
	 * 
	 * @return
	 */
	public int getStar() {

		// This is 3 unless setStar or the user has changed the selection.
		return star.getSelectNums();
	}

	/**
	 * 输入用户名
	 * 
	 * @param str
	 */
	public void setName(String str) {
		this.nameInfo.setText(str);
	}

	/**
	 * 根据用户名，光标位于用户名最后
	 * 
	 * @param user
	 */
	public void initUser(String user) {
		setName(user);
		Editable etext = this.nameInfo.getText();
		// The length is read back from the field after setText, so it reflects what the input
		// filter and watcher left rather than user.length(). For example, "abc" puts the cursor at
		// 3.
		int position = etext.length();
		Selection.setSelection(etext, position);
	}

	/**
	 * 输入评论
	 * 
	 * @param str
	 */
	public void setComment(String str) {
		this.commentInfo.setText(str);
	}

	/**
	 * 设置评分
	 * 
	 * @param s
	 */
	public void setStar(int s) {
		star.setSelectNums(s);
	}

	/**
	 * As an inner class it reads the outer scalX and density, so every label shares centred black
	 * text at 27 * scalX / density sp.
	 */
	class MyTextView extends TextView {

		public MyTextView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextColor(Color.BLACK);
			setTextSize(27 * scalX / density);
		}

	}

	/**
	 * Returns the live field, so edits made through it show up in getComment.
	 */
	public EditText getCommentEdit() {
		return this.commentInfo;
	}

}
