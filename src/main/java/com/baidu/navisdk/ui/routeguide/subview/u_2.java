/*
 * Shows a point-picking screen over the map during route guidance: the constructor inflates a
 * layout with a title bar, back and confirm buttons, and adds it plus f's view to the given
 * container. While the screen is shown, observer k passes map taps to a(MotionEvent), which turns
 * the tap into a GeoPoint, picks popup text by RGCacheStatus.sPickPointType and sets e. The
 * confirm button calls h(), which reaches g() only after a tap has set e, and g() sends the point
 * to the via-point or end-point handler. The back button runs f(), and c() tears down the views
 * and observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class u_2 extends h implements View.OnClickListener {
    /**
     * Set to true by a(MotionEvent) and not reset anywhere in this class, so confirm does nothing
     * until the map has been tapped at least once.
     */
    private boolean e = false;
    private ViewGroup c_3;
    private View d;
    /**
     * Receives map events while the view is shown; x decides which events reach a(MotionEvent) and
     * g().
     */
    private BNMapObserver k = new x(this);
    private com.baidu.navisdk.ui.routeguide.subview.widget.b f;
    private Activity b_4;

    private TextView j;
    private RelativeLayout i;
    private ImageButton h;
    private ImageButton g;

    public u_2(Activity activity, ViewGroup container, b listener) {
        this.b_4 = activity;
        this.a_4 = listener;
        this.c_3 = container;
        // Inflated without a parent and then added to the container, so the findViewById lookups
        // below search the container and find the title and button views inside this layout.
        d = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
        this.c_3.addView(d);

        // f's view goes into the same container as the layout, and c() removes both.
        f = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
        f.a(false);
        f.a(BNMapController.getInstance().getMapController());
        this.c_3.addView((View)f.d());

        i = (RelativeLayout) this.c_3.findViewById(R.id.pickpoint_title_layout);
        j = (TextView)this.c_3.findViewById(R.id.pickpoint_title_tv);
        g = (ImageButton)this.c_3.findViewById(R.id.btn_pickpoint_back);
        g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        });
        h = (ImageButton)this.c_3.findViewById(R.id.btn_confirm_pickpoint);
        h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                h();
            }
        });
    }

    @Override
    protected void d() {
        super.d();
        // Added each time the view is shown and removed when e() hides it or c() tears it down.
        BNMapController.getInstance().deleteObserver(k);
        BNMapController.getInstance().addObserver(k);
        if (d != null) {
            d.setVisibility(View.VISIBLE);
        }

        a.b().b(4);
    }

    @Override
    protected void e() {
        super.e();
        BNMapController.getInstance().deleteObserver(k);
        if (d != null) {
            d.setVisibility(View.INVISIBLE);
        }

        a.b().b(3);
    }

    /**
     * Detaches the inflated view and the popup view and drops the map observer. Because d is
     * nulled, a second call skips removeView(d), and later d()/e() calls skip the visibility
     * changes.
     */
    public void c() {
        if (c_3 != null && d != null) {
            c_3.removeView(d);
            d = null;
        }
        if (c_3 != null && f != null) {
            c_3.removeView((View) f.d());
        }
        BNMapController.getInstance().deleteObserver(k);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Day keeps the defaults set below: opaque dark gray text and the common card selector
     * backgrounds. Night swaps in a lighter text color and the night back icon and backgrounds.
     */
    public void a(boolean isDay) {
        int confirmButtonBackground = R.drawable.nsdk_drawable_common_bg_prj_card_selector;
        int backButtonBackground = R.drawable.nsdk_drawable_common_bg_prj_card_selector;
        int backButtonImg = R.drawable.nsdk_drawable_common_ic_map_back;
        int titleBarBackground = R.drawable.nsdk_drawable_common_bg_prj_card_selector;
        int titleTextColor = 0xFF333333;

        // Leaves the styling unchanged if any view lookup in the constructor came back null.
        if (g == null || h ==  null ||
            i == null || j == null) {
            return;
        }

        if (isDay) {
        } else {
            titleTextColor = 0xFFB2BDC1;
            backButtonImg = R.drawable.nsdk_drawable_common_ic_map_back_night;
            backButtonBackground = R.drawable.nsdk_drawable_common_bg_prj_card_night;
            confirmButtonBackground = R.drawable.nsdk_drawable_common_bg_prj_card_night;
            titleBarBackground = R.drawable.nsdk_drawable_common_bg_prj_card_night;
        }

        j.setTextColor(titleTextColor);
        g.setBackgroundDrawable(JarUtils.getResources().getDrawable(backButtonBackground));
        g.setImageDrawable(JarUtils.getResources().getDrawable(backButtonImg));
        h.setBackgroundDrawable(JarUtils.getResources().getDrawable(confirmButtonBackground));
        i.setBackgroundDrawable(JarUtils.getResources().getDrawable(titleBarBackground));
    }

    /**
     * Converts the touch's screen coordinates, truncated to int, into a GeoPoint and marks the
     * route plan model's point-select node with source 4. It then picks the popup label: type 1
     * gets the via-point string, type 2 the end-point string, and any other value the generic
     * pick-point string.
     */
    void a(MotionEvent motionEvent) {
        LogUtil.e("RouteGuide", "handleSingleClick START");
        GeoPoint geoPt =
                BNMapController.getInstance().getGeoPosByScreenPos((int) motionEvent.getX(), (int) motionEvent.getY());
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        model.getPointSelectNode().setFrom(4);
        String popupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
        if (RGCacheStatus.sPickPointType == 1) {
            popupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
        } else if (RGCacheStatus.sPickPointType == 2) {
            popupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
        }
        // e is set even when f is null; g() checks f again, so confirming then does nothing.
        if (f != null) {
            f.a(geoPt, popupText, null, 0, true, null);
        }
        e = true;
    }

    /**
     * Acts only when f exists and f.b() returns true: it calls f.c(), reads the point from f.a(),
     * then routes it to the via-point handler for type 1 or the end-point handler for type 2. Any
     * other type ends after f.c() with the point unused. x also calls this directly, without h()'s
     * check of e.
     */
    final void g() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        if (f != null && f.b()) {
            f.c();
            GeoPoint geoPt = f.a();
            switch (RGCacheStatus.sPickPointType) {
                case 1:
                    com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
                    LogUtil.e("RouteGuide", "PICK_VIA_POINT");
                    break;
                case 2:
                    com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
                    LogUtil.e("RouteGuide", "PICK_END_POINT ");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirm-button path; the e guard keeps a confirm pressed before any map tap from reaching
     * g().
     */
    final void h() {
        if (e) {
            g();
        }
    }

    /**
     * Back-button path: passes the back-button event string to the route-guide state machine and
     * calls l() and m() on the c singleton. It then calls f.c() when f.b() is true, the same step
     * g() takes before reading the point.
     */
    public void f() {
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        com.baidu.navisdk.ui.routeguide.a.c.a().l();
        com.baidu.navisdk.ui.routeguide.a.c.a().m();

        if (f != null && f.b()) {
            f.c();
        }
    }
}
