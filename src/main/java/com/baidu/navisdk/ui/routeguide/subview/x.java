/*
 * Map observer that u_2 registers while shown; it sorts events by type and state and forwards the
 * matching ones to that view.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

class x implements BNMapObserver {
    final u_2 a;

    x(u_2 view) {
        a = view;
    }

    @Override
    public void update(BNSubject subject, int type, int state, Object obj) {
        // For type 2, obj carries the MotionEvent; only state 514 forwards it to a(MotionEvent).
        if (2 == type) {
            switch (state) {
                // single tap on the map
                case 514:
                    MotionEvent me = (MotionEvent) obj;
                    a.a(me);
                    break;
                default:
                    break;
            }
        }
        // A separate if, not else-if. For type 1, state 263 calls g() directly and skips the tap
        // check that h() applies.
        if (1 == type) {
            switch (state) {
                case 263:
                    a.g();
                    break;
                default:
                    break;
            }
        }
    }
}
