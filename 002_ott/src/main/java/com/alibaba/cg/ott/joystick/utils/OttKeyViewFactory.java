/*
 * Turns a CGKeyModel into an on-screen control and adds it to a FrameLayout at a spot scaled from
 * the model's fractional coordinates. createViewAndAddViewGroup switches on the model's type and
 * hands the model, parent and screen size to one private builder class per control kind. Each
 * builder's invoke() creates the view, picks drawables and pixel sizes from the model's size code,
 * and fills a LayoutParams whose margins place the view. The caller then reads the view and params
 * back through the builder's getters, attaches the listeners that kind of control uses, and adds
 * the view to the parent. No state lives across calls, and each builder is used once.
 */
package com.alibaba.cg.ott.joystick.utils;

import android.widget.FrameLayout;

import com.alibaba.cg.ott.joystick.R;
import com.alibaba.cg.ott.joystickuikit.RcEightwayImg;
import com.alibaba.cg.ott.joystickuikit.RcFivewayImg;
import com.alibaba.cg.ott.joystickuikit.RcStickView;
import com.alibaba.cg.ott.joystickuikit.RcTouchPanelView;
import com.alibaba.cg.ott.joystickuikit.RcVirualMouseView;
import com.alibaba.cg.ott.joystickuikit.TextViewKey;
import com.alibaba.cg.ott.service.gamepad.CGKeyModel;
import com.alibaba.cg.ott.service.protocol.IRcInputEventListener;
import com.alibaba.cg.ott.service.protocol.IRcKeyEventListener;
import com.alibaba.cg.ott.service.protocol.IRcMouseEventListener;
import com.alibaba.cg.ott.service.protocol.IRcStickEventListener;

public class OttKeyViewFactory {

    /**
     * Adds nothing when the model or parent is null, when either screen dimension is zero, or when
     * the type matches none of the cases 0 to 7. Each type attaches only the listeners it uses.
     * Buttons and pads get the key listener, and sticks get the stick and key listeners. The
     * virtual mouse gets the mouse and input listeners, and the touch panel gets only the mouse
     * listener. Listeners a type does not use are never touched.
     */
    public static void createViewAndAddViewGroup(
            CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH,
            IRcKeyEventListener keyEventListener,
            IRcStickEventListener stickEventListener,
            IRcMouseEventListener mouseEventListener,
            IRcInputEventListener inputEventListener) {

        if (keyModel == null || viewGroup == null) {
            return;
        }
        // A zero width or height would shrink every margin, and the mouse and touch panel sizes,
        // to zero, so nothing is built.
        if (mScreenW == 0 || mScreenH == 0) {
            return;
        }

        switch (keyModel.type) {
            // circle key
            case 0:

                // invoke() has to run before the getters, because they return null until it has
                // filled in the view and params.
                CircleView circleView = new CircleView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                TextViewKey textViewKey = circleView.getTextViewKey();
                FrameLayout.LayoutParams params = circleView.getParams();
                textViewKey.setKeyEventListener(keyEventListener);
                textViewKey.setClickType(keyModel.clickType);
                viewGroup.addView(textViewKey, params);
                break;

            // oval key
            case 1:

                OvalView ovalView = new OvalView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                textViewKey = ovalView.getTextViewKey();
                params = ovalView.getParams();
                textViewKey.setKeyEventListener(keyEventListener);
                textViewKey.setClickType(keyModel.clickType);
                viewGroup.addView(textViewKey, params);
                break;

            // left and right stick
            case 2:
            // Both stick types share one builder, which reads keyModel.type itself to choose the
            // wheel radius and the view id. Types 2 and 3 differ only in those two values.
            case 3:

                StickView stickView = new StickView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                RcStickView left = stickView.getLeft();
                left.setStickEventListener(stickEventListener);
                left.setKeyEventListener(keyEventListener);
                viewGroup.addView(left, stickView.getParams());
                break;

            // five-way pad
            case 4:

                DirectionView directionView = new DirectionView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                RcFivewayImg fivewayImg = directionView.getFivewayImg();
                fivewayImg.setKeyEventListener(keyEventListener);
                viewGroup.addView(fivewayImg, directionView.getParams());
                break;

            // eight-way pad
            case 5:
                EightDirectionView eightView = new EightDirectionView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                RcEightwayImg eightwayImg = eightView.getEightwayImg();
                eightwayImg.setKeyEventListener(keyEventListener);
                viewGroup.addView(eightwayImg, eightView.getParams());
                break;

            // virtual mouse
            case 6: {

                // The background frame is a separate view with no listeners that holds the
                // repeating touchpad drawable. It is added before the mouse view, and FrameLayout
                // draws children in the order they were added, so the frame sits underneath.
                FrameLayout backgroundParent = new FrameLayout(viewGroup.getContext());
                backgroundParent.setBackground(
                        viewGroup.getContext().getResources().getDrawable(R.drawable.rc_touchpad_bg_repeat));
                VirualMouseView virualMouseView = new VirualMouseView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                RcVirualMouseView mouseView = virualMouseView.getMouseView();

                mouseView.setMouseEventListener(mouseEventListener);
                mouseView.setInputEventListener(inputEventListener);
                // Both views are added with the same params object, so the background and the
                // mouse view cover the same rectangle.
                viewGroup.addView(backgroundParent, virualMouseView.getParams());
                viewGroup.addView(mouseView, virualMouseView.getParams());
                break;
            }

            // touch panel
            case 7: {
                // Uses the same layering as the virtual mouse: the background frame goes first and
                // the touch panel goes on top, and both share one params rectangle.
                FrameLayout backgroundParent = new FrameLayout(viewGroup.getContext());
                backgroundParent.setBackground(
                        viewGroup.getContext().getResources().getDrawable(R.drawable.rc_touchpad_bg_repeat));
                TouchPanelView touchPanelView = new TouchPanelView(keyModel, viewGroup, mScreenW, mScreenH).invoke();
                RcTouchPanelView mouseView = touchPanelView.getTouchPanelView();
                mouseView.setMouseEventListener(mouseEventListener);

                viewGroup.addView(backgroundParent, touchPanelView.getParams());
                viewGroup.addView(mouseView, touchPanelView.getParams());
                break;
            }

        }
    }

    /**
     * Builds the round button for type 0. It keeps its inputs from the constructor and its
     * outputs, textViewKey and params, for the getters. invoke() must be called once before those
     * outputs are read.
     */
    private static class CircleView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private TextViewKey textViewKey;
        private FrameLayout.LayoutParams params;

        public CircleView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public TextViewKey getTextViewKey() {
            return textViewKey;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public CircleView invoke() {
            textViewKey = new TextViewKey(viewGroup.getContext());
            textViewKey.setName(keyModel.name);
            // Storing the model as the view's tag lets any code holding the view get its
            // CGKeyModel back through getTag().
            textViewKey.setTag(keyModel);

            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // Width and height always get the same dimension, so every circle is square in layout.
            // wid goes to setTextWid, and active is passed as both arguments of setActive.
            int width = 0;
            int height = 0;
            int wid = 0;
            int active = 0;

            // size: 2 = big, 1 = middle, otherwise small
            if (keyModel.size == 2) {
                textViewKey.setStyle(R.style.Circle_big_ott);
                textViewKey.setBackgroundResource(R.drawable.ic_circle_big_selector_ott);

                width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_big_ott);
                height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_big_ott);
                params.width = width;
                params.height = height;
                wid = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_big_txt_w);
                active = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_big_active_ott);

            } else if (keyModel.size == 1) {
                textViewKey.setStyle(R.style.Circle_middle_ott);
                textViewKey.setBackgroundResource(R.drawable.ic_circle_middle_selector_ott);
                width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_middle_ott);
                height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_middle_ott);
                wid = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_middle_txt_w);
                active = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_middle_active_ott);
                params.width = width;
                params.height = height;
            } else {

                // Any size other than 2 or 1, including 0 and negative values, lands here and gets
                // the small style, drawable and dimensions.
                textViewKey.setStyle(R.style.Circle_small_ott);
                textViewKey.setBackgroundResource(R.drawable.ic_circle_small_selector_ott);

                width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_small_ott);
                height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_small_ott);
                wid = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_small_txt_w);
                active = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_circle_small_active);

                params.width = width;
                params.height = height;
            }

            // Position is a fraction of the screen. With mScreenW 1920 and xaxis 0.25 the left
            // margin is 480 px. The cast truncates, so 1080 × 0.333 = 359.64 gives a top margin of
            // 359. With the default FrameLayout gravity, these margins place the view's top-left
            // corner, not its centre.
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);

            textViewKey.setTextWid(wid);
            textViewKey.setActive(active, active);
            // Rotation and alpha come straight from the model. View.setRotation takes degrees, and
            // View.setAlpha takes 0 for invisible up to 1 for opaque.
            textViewKey.setRotation(keyModel.rotate);
            textViewKey.setAlpha(keyModel.transparent);
            return this;
        }
    }

    /**
     * Builds the oval button for type 1 the same way CircleView does, except that width and height
     * are separate, and so are the active width and height.
     */
    private static class OvalView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private TextViewKey textViewKey;
        private FrameLayout.LayoutParams params;

        public OvalView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public TextViewKey getTextViewKey() {
            return textViewKey;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public OvalView invoke() {

            textViewKey = new TextViewKey(viewGroup.getContext());
            textViewKey.setName(keyModel.name);
            // As with the circle, the model is kept as the view's tag.
            textViewKey.setTag(keyModel);
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int width = 0;
            int height = 0;
            int active_width = 0;
            int active_height = 0;
            // size: 2 = big, 0 = small, other sizes keep zero dimensions
            if (keyModel.size == 2) {
                width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_big_w_ott);
                height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_big_h_ott);
                active_width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_big_active_w_ott);
                active_height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_big_active_h_ott);
                params.width = width;
                params.height = height;
                textViewKey.setStyle(R.style.Key_Oval_big);
                textViewKey.setBackgroundResource(R.drawable.ic_oval_big_selector_ott);
            } else if (keyModel.size == 0) {
                width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_small_w_ott);
                height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_small_h_ott);
                active_width = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_small_active_w_ott);
                active_height = (int) textViewKey.getContext().getResources().getDimension(R.dimen.rc_oval_small_active_h_ott);
                params.width = width;
                params.height = height;
                textViewKey.setStyle(R.style.Key_Oval_small);
                textViewKey.setBackgroundResource(R.drawable.ic_oval_small_selector_ott);
            }

            // Uses the same fractional placement as CircleView: screen size times xaxis or yaxis,
            // truncated to whole pixels.
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            textViewKey.setRotation(keyModel.rotate);
            // Unlike CircleView, which repeats one value, setActive receives two separate active
            // values here.
            textViewKey.setActive(active_width, active_height);
            textViewKey.setAlpha(keyModel.transparent);

            return this;
        }
    }

    /**
     * Builds a stick control for types 2 and 3. The stick view is also given the whole model
     * through initKeyModel.
     */
    private static class StickView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private RcStickView left;
        private FrameLayout.LayoutParams params;

        public StickView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public RcStickView getLeft() {
            return left;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public StickView invoke() {
            // The field is named left but holds whichever stick is being built, left or right.
            left = new RcStickView(viewGroup.getContext());
            // type 2 is the left stick, which gets the larger wheel radius
            int wheelR = DensityUtil.dp2px(keyModel.type == 2 ? 58.0F : 48.0F);
            int leftW = 0;
            int leftH = 0;

            // size: 2 = big stick, 0 = small stick
            if (keyModel.size == 2) {
                // The big size reads the rc_left_stick dimensions whichever side the stick is on,
                // and the small size reads rc_right_stick. So the dimension names follow size, not
                // side.
                leftW = (int) viewGroup.getContext().getResources().getDimension(R.dimen.rc_left_stick_w_ott);
                leftH = (int) viewGroup.getContext().getResources().getDimension(R.dimen.rc_left_stick_h_ott);
                // The config model gets a square of DensityUtil.dp2px(134) on each side plus the
                // normal, pressed and selector drawables for the big stick.
                left.setStickConfigModel(new OttImageStickVIewModel(viewGroup.getContext(),
                        DensityUtil.dp2px(134.0F), DensityUtil.dp2px(134.0F),
                        left.getContext().getResources().getDrawable(R.drawable.stick_big_circle_normal_ott),
                        left.getContext().getResources().getDrawable(R.drawable.stick_big_circle_press_ott),
                        left.getContext().getResources().getDrawable(R.drawable.ic_stick_big_selector_ott)));
            } else if (keyModel.size == 0) {
                leftW = (int) viewGroup.getContext().getResources().getDimension(R.dimen.rc_right_stick_w_ott);
                leftH = (int) viewGroup.getContext().getResources().getDimension(R.dimen.rc_right_stick_h_ott);
                // The small stick follows the same pattern, with DensityUtil.dp2px(106) and the
                // small drawables.
                left.setStickConfigModel(new OttImageStickVIewModel(viewGroup.getContext(),
                        DensityUtil.dp2px(106.0F), DensityUtil.dp2px(106.0F),
                        left.getContext().getResources().getDrawable(R.drawable.stick_small_circle_normal_ott),
                        left.getContext().getResources().getDrawable(R.drawable.stick_small_circle_press_ott),
                        left.getContext().getResources().getDrawable(R.drawable.ic_stick_small_selector_ott)));
            }

            left.setRotation(keyModel.rotate);
            left.initKeyModel(keyModel);
            left.setAlpha(keyModel.transparent);
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // The id depends only on type. Type 2 gets rc_stick_left, and the only other type that
            // reaches this builder, 3, gets rc_stick_right.
            left.setId(keyModel.type == 2 ? R.id.rc_stick_left : R.id.rc_stick_right);
            left.setWheelR(wheelR);
            params.width = leftW;
            params.height = leftH;
            // Placement uses the same fraction-of-screen margins as the buttons, truncated to
            // whole pixels.
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            return this;
        }
    }

    /**
     * Builds the five-way pad for type 4. Both sizes use the same selector image and differ only
     * in the square dimension they read.
     */
    private static class DirectionView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private RcFivewayImg fivewayImg;
        private FrameLayout.LayoutParams params;

        public DirectionView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public RcFivewayImg getFivewayImg() {
            return fivewayImg;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public DirectionView invoke() {
            fivewayImg = new RcFivewayImg(viewGroup.getContext());
            fivewayImg.initKeyModel(keyModel);
            fivewayImg.setTag(keyModel);
            fivewayImg.setRotation(keyModel.rotate);
            fivewayImg.setAlpha(keyModel.transparent);

            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            int width = 0;
            int height = 0;
            // Size 2 reads the big dimension, and every other size value, including unexpected
            // ones, reads the small one.
            if (keyModel.size == 2) {
                fivewayImg.setImageResource(R.drawable.rc_motionpad_5way_selector_ott);
                width = (int) fivewayImg.getContext().getResources().getDimension(R.dimen.rc_direction_big_ott);
                height = (int) fivewayImg.getContext().getResources().getDimension(R.dimen.rc_direction_big_ott);
                params.width = width;
                params.height = height;
            } else {
                fivewayImg.setImageResource(R.drawable.rc_motionpad_5way_selector_ott);
                width = (int) fivewayImg.getContext().getResources().getDimension(R.dimen.rc_direction_small_ott);
                height = (int) fivewayImg.getContext().getResources().getDimension(R.dimen.rc_direction_small_ott);
                params.width = width;
                params.height = height;
            }
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            return this;
        }
    }

    /**
     * Builds the eight-way pad for type 5. Unlike the five-way pad, the big and small sizes also
     * use different selector images.
     */
    private static class EightDirectionView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private RcEightwayImg eightwayImg;
        private FrameLayout.LayoutParams params;

        public EightDirectionView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public RcEightwayImg getEightwayImg() {
            return eightwayImg;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public EightDirectionView invoke() {
            eightwayImg = new RcEightwayImg(viewGroup.getContext());
            eightwayImg.initKeyModel(keyModel);
            eightwayImg.setTag(keyModel);
            eightwayImg.setRotation(keyModel.rotate);
            eightwayImg.setAlpha(keyModel.transparent);

            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Neither variable needs a starting value, because both branches below assign them
            // before use.
            int width;
            int height;
            if (keyModel.size == 2) {
                eightwayImg.setImageResource(R.drawable.rc_motionpad_8way_selector_ott);
                width = (int) eightwayImg.getContext().getResources().getDimension(R.dimen.rc_8direction_big_ott);
                height = (int) eightwayImg.getContext().getResources().getDimension(R.dimen.rc_8direction_big_ott);
                params.width = width;
                params.height = height;
            } else {
                eightwayImg.setImageResource(R.drawable.rc_motionpad_8way_small_selector_ott);
                width = (int) eightwayImg.getContext().getResources().getDimension(R.dimen.rc_8direction_small_ott);
                height = (int) eightwayImg.getContext().getResources().getDimension(R.dimen.rc_8direction_small_ott);
                params.width = width;
                params.height = height;
            }
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            return this;
        }
    }

    /**
     * Builds the virtual mouse surface for type 6. Unlike the buttons, its size is a fraction of
     * the screen given by widthRate and heightRate, not a dimension resource.
     */
    private static class VirualMouseView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private RcVirualMouseView mouseView;
        private FrameLayout.LayoutParams params;

        public VirualMouseView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public RcVirualMouseView getMouseView() {
            return mouseView;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public VirualMouseView invoke() {
            mouseView = new RcVirualMouseView(viewGroup.getContext());
            mouseView.setBackground(
                    viewGroup.getContext().getResources().getDrawable(R.drawable.cg_touchpad_fore_bg));
            // The same rates go to the view through setRatio and into the layout size below, so
            // the view and its box stay in proportion.
            mouseView.setRatio(keyModel.widthRate, keyModel.heightRate);
            mouseView.setTouchTipRes(R.drawable.cg_touchpad_pointer);
            // Example: mScreenW 1920, mScreenH 1080, widthRate 0.5 and heightRate 0.4 give a 960 ×
            // 432 px box. Each side is truncated, just like the margins.
            params = new FrameLayout.LayoutParams(
                    (int) (mScreenW * keyModel.widthRate), (int) (mScreenH * keyModel.heightRate));
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            return this;
        }
    }

    /**
     * Builds the touch panel for type 7 in the same way as VirualMouseView: a foreground drawable,
     * a pointer image, and a size scaled from widthRate and heightRate.
     */
    private static class TouchPanelView {
        private CGKeyModel keyModel;
        private FrameLayout viewGroup;
        private int mScreenW;
        private int mScreenH;

        private RcTouchPanelView touchPanelView;
        private FrameLayout.LayoutParams params;

        public TouchPanelView(CGKeyModel keyModel, FrameLayout viewGroup, int mScreenW, int mScreenH) {
            this.keyModel = keyModel;
            this.viewGroup = viewGroup;
            this.mScreenW = mScreenW;
            this.mScreenH = mScreenH;
        }

        public RcTouchPanelView getTouchPanelView() {
            return touchPanelView;
        }

        public FrameLayout.LayoutParams getParams() {
            return params;
        }

        public TouchPanelView invoke() {
            touchPanelView = new RcTouchPanelView(viewGroup.getContext());
            touchPanelView.setBackground(
                    viewGroup.getContext().getResources().getDrawable(R.drawable.cg_touchpad_fore_bg));
            touchPanelView.setTouchTipRes(R.drawable.cg_touchpad_pointer);
            touchPanelView.setRatio(keyModel.widthRate, keyModel.heightRate);
            // With rates of 1.0 the panel covers the full screen size passed in. With rates of 0
            // it gets a zero-sized box.
            params = new FrameLayout.LayoutParams(
                    (int) (mScreenW * keyModel.widthRate), (int) (mScreenH * keyModel.heightRate));
            params.leftMargin = (int) (mScreenW * keyModel.xaxis);
            params.topMargin = (int) (mScreenH * keyModel.yaxis);
            return this;
        }
    }
}
