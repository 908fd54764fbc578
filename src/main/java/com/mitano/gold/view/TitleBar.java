/*
 * A title bar that inflates layout_title_bar into this ConstraintLayout. It reads styled
 * attributes for title, colors, tints, drawables and right text, applies them to the inflated
 * views, then wires up the back button. The constructor order matters: initValues fills the fields
 * that initView reads, and addEventListeners needs mBackImageView from initView. A back click
 * calls the optional OnBackListener and then finishes the host Activity when the context is one.
 * The share, collect, right text and right image controls are shown on demand through setters,
 * several of which return this for chaining.
 */
package com.mitano.gold.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mitano.gold.R;

public class TitleBar extends ConstraintLayout {


    public interface OnBackListener{
        void back();
    }

    public interface OnRightClickListener{
        void onRightClick(View view);
    }

    public interface OnShareClickListener{
        void onShareClick(View view);
    }

    public interface OnCollectClickListener{
        void onCollectClick(View view);
    }

    private OnBackListener mOnBackListener;
    private OnRightClickListener mOnRightClickListener;

    private OnShareClickListener mOnShareClickListener;

    private OnCollectClickListener mOnCollectClickListener;

    private String mTitle;
    private int titleColor;
    private int backImgTint;
    private int shareImgTint;
    private Drawable mRightImageViewDrawable;
    private Drawable mTopLeftSrc;
    private Drawable mShareDrawable;
    private Drawable mBackDrawable;
    /**
     * This initializer is overwritten in initValues, whose own default is R.color.main_color.
     */
    private int mBgColor = Color.WHITE;
    private boolean isShowLine = true;
    private AppCompatImageView mImageRight;
    private ImageView mShareImageView;
    private ImageView mCollectImageView;
    private String mRightText;
    private TextView mTvRight;
    private AppCompatImageView mBackImageView;
    private int mTitleSize;
    private TextView mTitleTextView;
    private int rightTextColor;
    private int rightImgTint;
    private String rightText;



    /**
     * Passes null attrs, so every value falls back to the defaults in initValues.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnBackListener(OnBackListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
    }

    /**
     * The share icon is made visible even for a null listener, but a click handler is attached
     * only for a non-null one. The handler reads the field when clicked, so it uses whichever
     * listener was set last.
     */
    public TitleBar setOnShareClickListener(OnShareClickListener mOnShareClickListener) {
        this.mOnShareClickListener = mOnShareClickListener;
        mShareImageView.setVisibility(VISIBLE);
        if(mOnShareClickListener != null && mShareImageView.getVisibility() == VISIBLE){
            mShareImageView.setOnClickListener(view -> this.mOnShareClickListener.onShareClick(view));
        }
        return this;
    }

    /**
     * Works the same way as setOnShareClickListener, for the collect icon.
     */
    public TitleBar setOnCollectClickListener(OnCollectClickListener mOnCollectClickListener) {
        this.mOnCollectClickListener = mOnCollectClickListener;
        mCollectImageView.setVisibility(VISIBLE);
        if(mOnCollectClickListener != null && mCollectImageView.getVisibility() == VISIBLE){
            mCollectImageView.setOnClickListener(view -> this.mOnCollectClickListener.onCollectClick(view));
        }
        return this;
    }

    /**
     * Only the right image gets a handler here. The right-text handlers set in initView and
     * setRightText read mOnRightClickListener at click time, so they also use the listener set
     * here.
     */
    public void setOnRightClickListener(OnRightClickListener mOnRightClickListener) {
        this.mOnRightClickListener = mOnRightClickListener;
        if(mOnRightClickListener != null){
            mImageRight.setOnClickListener(view -> this.mOnRightClickListener.onRightClick(view));
        }
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initValues(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        addEventListeners();
    }

    private void initValues(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled after the last read below. Reading from it after recycle
        // is not allowed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitle = typedArray.getString(R.styleable.TitleBar_title);
        // Defaults: the title color and back tint are white, the share and right-image tints are
        // c_3, and the right text is black.
        titleColor = typedArray.getColor(R.styleable.TitleBar_titleTextColor, getResources().getColor(R.color.white));
        backImgTint = typedArray.getColor(R.styleable.TitleBar_backImgTint, getResources().getColor(R.color.white));
        shareImgTint = typedArray.getColor(R.styleable.TitleBar_shareImgTint, getResources().getColor(R.color.c_3));
        rightImgTint = typedArray.getColor(R.styleable.TitleBar_rightImgTint, getResources().getColor(R.color.c_3));
        rightTextColor = typedArray.getColor(R.styleable.TitleBar_rightTextColor, getResources().getColor(R.color.black));
        mRightImageViewDrawable = typedArray.getDrawable(R.styleable.TitleBar_rightSrc);
        mTopLeftSrc = typedArray.getDrawable(R.styleable.TitleBar_topLeftSrc);
        mShareDrawable = typedArray.getDrawable(R.styleable.TitleBar_shareDrawable);
        mBackDrawable = typedArray.getDrawable(R.styleable.TitleBar_backSrc);
        mBgColor = typedArray.getColor(R.styleable.TitleBar_bgColor, getResources().getColor(R.color.main_color));
        isShowLine = typedArray.getBoolean(R.styleable.TitleBar_isShowLine,true);
        mRightText = typedArray.getString(R.styleable.TitleBar_rightText);
        typedArray.recycle();
    }

    private void addEventListeners() {
        /**
         * 返回按钮点击事件
         */
        mBackImageView.setOnClickListener(v -> {
            if (null != mOnBackListener) {
                mOnBackListener.back();
            }
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        });
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    /**
     * 初始化View
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // attachToRoot is true, so the layout's children are added directly to this bar and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        setBackgroundColor(mBgColor);
        mTitleTextView = findViewById(R.id.tv_title);
        mTvRight = findViewById(R.id.tv_right);
        mTitleTextView.setTextColor(titleColor);
        mBackImageView = findViewById(R.id.img_back);
        mBackImageView.setColorFilter(backImgTint);
        mImageRight = findViewById(R.id.img_right);
        mCollectImageView = findViewById(R.id.img_collect);
        mShareImageView = findViewById(R.id.img_share);
        mShareImageView.setColorFilter(shareImgTint);
        mImageRight.setColorFilter(rightImgTint);
        if(mShareDrawable != null){
            mShareImageView.setImageDrawable(mShareDrawable);
        }

        // The divider is removed with GONE rather than INVISIBLE, so it takes no space. The
        // attribute defaults to showing it.
        findViewById(R.id.line).setVisibility(isShowLine?VISIBLE:GONE);

        // A null title leaves whatever text the layout sets. showTitle also stores the title in
        // mTitle.
        if(mTitle != null){
            showTitle(mTitle);
        }

        // The right text and its click handler are set only when the attribute is non-empty, so a
        // bar without the attribute keeps the layout's default visibility.
        if(!TextUtils.isEmpty(mRightText)){
            mTvRight.setText(mRightText);
            mTvRight.setVisibility(VISIBLE);
            mTvRight.setTextColor(rightTextColor);
            mTvRight.setOnClickListener(v -> {
                if(mOnRightClickListener != null){
                    mOnRightClickListener.onRightClick(v);
                }
            });
        }

        if(mRightImageViewDrawable != null){
            mImageRight.setImageDrawable(mRightImageViewDrawable);
            mImageRight.setVisibility(VISIBLE);
        }

        // topLeftSrc is applied after backSrc, so when both are set the back button shows
        // topLeftSrc.
        if(mBackDrawable != null){
            mBackImageView.setImageDrawable(mBackDrawable);
        }

        if(mTopLeftSrc != null){
            mBackImageView.setImageDrawable(mTopLeftSrc);
        }

    }

    public ImageView getShareImageView(){
        return mShareImageView;
    }


    /**
     * 显示右侧文字
     */
    public TitleBar setRightText(String text) {
        // Unlike the attribute path in initView, this does not apply rightTextColor. The color
        // comes from the layout or from an earlier attribute-driven setup.
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setOnClickListener(v -> {
            if(mOnRightClickListener != null){
                mOnRightClickListener.onRightClick(v);
            }
        });
        return this;
    }

    /**
     * 显示标题文字
     *
     * @param s
     */
    public TitleBar showTitle(String s) {
        mTitleTextView.setText(s);
        mTitleTextView.requestFocus();
        // Stores the title so getTitle returns the latest text set through this method.
        mTitle = s;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleColor(int color) {
        // Only the view changes; the titleColor field keeps the value read from attributes.
        mTitleTextView.setTextColor(color);
    }

    /**
     * 显示右侧按钮
     *
     * @param resource
     * @return
     */
    public TitleBar showRightImage(int resource) {
        // The argument is a drawable resource id, and the image is made visible. No click handler
        // is attached here; use setOnRightClickListener for that.
        mImageRight.setImageResource(resource);
        mImageRight.setVisibility(VISIBLE);
        return this;
    }


    public ImageView getBackImageView() {
        return mBackImageView;
    }

    public ImageView getRightImg() {
        return mImageRight;
    }


}
