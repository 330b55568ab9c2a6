/*
 * Shows three sub-tabs of parenting articles as pages of a ViewPager, kept in step with a
 * RadioGroup of three buttons and a sliding indicator image. The pager holds four fragments: a
 * bare Fragment at index 0 and the three content fragments at 1 to 3, so button n maps to page n.
 * Checking a button slides the indicator, moves the pager, scrolls the tab strip and re-runs the
 * shown page's onResume. Swiping a page clicks the matching button, which feeds back into the same
 * check handler. Setup order matters: listeners are attached in iniController before iniVariable
 * checks the first button.
 */
package com.galtedex.dianxin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedex.dianxin.R;
import com.galtedex.dianxin.fragment.ParentingOtherFragMent;
import com.galtedex.dianxin.fragment.ParentingYouthFragMent;
import com.galtedex.dianxin.fragment.ParentingZeroToSixFragMent;
import com.galtedex.dianxin.utils.RadioButtonHelp;

import java.util.ArrayList;

/***
 * 育儿课堂更多文章
 */
public class MorePaternityActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private ViewPager mViewPagerCenter;
    /**
     * Start x of the next indicator slide; it is 0 until the first call to
     * getCurrentCheckedRadioLeft and is refreshed after every check.
     */
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
    private ArrayList<Fragment> mFragMentList;//fragment列表
    MyPagerCenterAdapter myPagerCenterAdapter;
    TextView mTextBack;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private ImageView mImageView;
    private HorizontalScrollView mHorizontalScrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_paternity);
        bindUIViews();
        registerUIAction();
    }
    void bindUIViews() {
        mTextBack=(TextView)findViewById(R.id.textView1);
        iniController();
        iniVariable();
    }
    void registerUIAction() {

        mTextBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                this.finish();
                break;
            default:
                break;
        }
    }
   /***
     * 实例化所有组件
     */
    private void iniController() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
        mRadioButton2 = (RadioButton) findViewById(R.id.btn2);
        mRadioButton3 = (RadioButton) findViewById(R.id.btn3);
        // One params object from the helper is shared by all three buttons, so they get identical
        // sizing.
        RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) RadioButtonHelp.getInstance().getThreeRadioButtonLayoutParams(mRadioButton1);
        mRadioButton1.setLayoutParams(layoutParams);
        mRadioButton2.setLayoutParams(layoutParams);
        mRadioButton3.setLayoutParams(layoutParams);

        mImageView = (ImageView) findViewById(R.id.img1);
        RelativeLayout.LayoutParams imp = RadioButtonHelp.getInstance().getThreeRadioButtonXianLayoutParams(mImageView);
        mImageView.setLayoutParams(imp);

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        mViewPagerCenter = (ViewPager) findViewById(R.id.home_center_pager);
        // All four pages stay, so a sub-tab's list is not requested and appended again on return.
        mViewPagerCenter.setOffscreenPageLimit(3);
        // Must run before iniVariable, or the initial setChecked there would not reach
        // onCheckedChanged.
        iniListener();
    }

    /***
     * 给组件添加监听
     */
    private void iniListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPagerCenter.setOnPageChangeListener(new MyPagerOnPageChangeListener());

    }

    /***
     * 实例化所有变量
     */
    private void iniVariable() {
        mFragMentList = new ArrayList<Fragment>();

        // Index 0 never stays on screen: onPageSelected sends it straight back to page 1, and
        // changeBofangUI skips it because it is a plain Fragment.
        Fragment newFragMent = new Fragment();// 占位页
        ParentingZeroToSixFragMent zeroToSixFragMent = new ParentingZeroToSixFragMent();
        ParentingYouthFragMent zongHeFragMent = new ParentingYouthFragMent();
        ParentingOtherFragMent otherFragMent = new ParentingOtherFragMent();

        mFragMentList.add(newFragMent);
        mFragMentList.add(zeroToSixFragMent);
        mFragMentList.add(zongHeFragMent);
        mFragMentList.add(otherFragMent);
        myPagerCenterAdapter = new MyPagerCenterAdapter(
                this.getSupportFragmentManager());
        mViewPagerCenter.setAdapter(myPagerCenterAdapter);
        // If this changes the check state, the group listener fires here while
        // mCurrentCheckedRadioLeft is still 0, so page 1 is selected and the indicator slides from
        // x 0.
        mRadioButton1.setChecked(true);
        mViewPagerCenter.setCurrentItem(1);
        // Stores 1, the left value for the first button, as the start of the next slide.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        AnimationSet animationSet = new AnimationSet(true);
        if (checkedId == R.id.btn1) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, 1.0f, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            // Fill-after keeps the indicator drawn at the end x, since a TranslateAnimation moves
            // only the drawing and not the view's layout position.
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);

            mViewPagerCenter.setCurrentItem(1);
        } else if (checkedId == R.id.btn2) {
            // Slides one tab step right; if getThreeWidht returned 120, the animation would end at
            // x 120.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, RadioButtonHelp.getInstance()
                    .getThreeWidht() * 1f, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPagerCenter.setCurrentItem(2);
        } else if (checkedId == R.id.btn3) {
            // Two tab steps right, ending at x 240 in the same example.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    mCurrentCheckedRadioLeft, RadioButtonHelp.getInstance()
                    .getThreeWidht() * 2f, 0f, 0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.setFillBefore(false);
            animationSet.setFillAfter(true);
            animationSet.setDuration(100);
            mImageView.startAnimation(animationSet);
            mViewPagerCenter.setCurrentItem(3);

        }
        // Read after the new button is checked, so it now holds the new tab's left value, which is
        // the start of the next slide.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
        // Scrolls the strip so the chosen tab sits the rdo2 dimension in from the left edge. With
        // left 239 and rdo2 at 100 px, the target is 139, and HorizontalScrollView clamps any
        // out-of-range target.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
                - (int) (getResources().getDimension(R.dimen.rdo2)), 0);
        changeBofangUI();

    }

    // 刷新当前页的 Fragment
    public void changeBofangUI() {
        // getItem returns the instance held in mFragMentList, so the call reaches the fragment the
        // pager shows and not a new one.
        Fragment temp = myPagerCenterAdapter.getItem(mViewPagerCenter
                .getCurrentItem());
        if (temp instanceof ParentingOtherFragMent) {
            // Calling onResume directly re-runs the fragment's resume code without any lifecycle
            // change.
            temp.onResume();
        } else if (temp instanceof ParentingYouthFragMent) {
            temp.onResume();
        } else if (temp instanceof ParentingZeroToSixFragMent) {
            temp.onResume();
        }
    }

    private class MyPagerCenterAdapter extends FragmentPagerAdapter {

        public MyPagerCenterAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragMentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragMentList.get(position);
        }


    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.e("this position is", "position=" + position);
            if (position == 0) {
                // A swipe onto the index-0 page bounces back to page 1, so the first content tab
                // is the leftmost reachable page.
                mViewPagerCenter.setCurrentItem(1);
                setRadioButtonTextColor(mRadioButton1);
            } else if (position == 1) {
                // performClick checks the button and fires onCheckedChanged; an already checked
                // button stays as it is. The handler's setCurrentItem then targets the page
                // already shown, which ViewPager does not select again, so the two listeners do
                // not loop.
                mRadioButton1.performClick();
                setRadioButtonTextColor(mRadioButton1);
            } else if (position == 2) {
                mRadioButton2.performClick();
                setRadioButtonTextColor(mRadioButton2);
            } else if (position == 3) {
                mRadioButton3.performClick();
                setRadioButtonTextColor(mRadioButton3);
            } else if (position == 4) {
                mViewPagerCenter.setCurrentItem(4);
            }

        }

        /**
         * Resets all three to the BLACK colour resource, then highlights only the given button, so
         * exactly one label is coloured.
         */
        private void setRadioButtonTextColor(RadioButton currentRadioButton) {
            mRadioButton1.setTextColor(getResources().getColor(R.color.BLACK));
            mRadioButton2.setTextColor(getResources().getColor(R.color.BLACK));
            mRadioButton3.setTextColor(getResources().getColor(R.color.BLACK));
            currentRadioButton.setTextColor(Color.rgb(73, 198, 216));

        }

    }

    /***
     * @return 获取当前被选中的RadioButton距离左侧的距离
     */
    private float getCurrentCheckedRadioLeft() {
        // Stays 0 when no button is checked.
        float f = 0f;
        if (mRadioButton1.isChecked()) {
            f = 1f;
        } else if (mRadioButton2.isChecked()) {
            // Tab step minus 1: a step of 120 gives 119 here and 239 for the third button, one
            // pixel short of the animation end points.
            f = RadioButtonHelp.getInstance().getThreeWidht() * 1f - 1;
        } else if (mRadioButton3.isChecked()) {
            f = RadioButtonHelp.getInstance().getThreeWidht() * 2f - 1;

        }
        return f;
    }

}
