// Stand-in for the Yuntongxun IM SDK: what a message carries.
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
