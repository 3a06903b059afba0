/*
 * Shows a dot badge when the tip identified by nodeId is active in RedTipsManager, and hides the
 * badge otherwise. While the view is attached to a window it listens on the local broadcast
 * manager for "update_active_status" intents and re-checks the tip on each one; detaching stops
 * listening. A click in dot mode marks the tip inactive and refreshes the view before the caller's
 * click listener runs.
 */
package com.velrodor.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.reddot.RedTipsManager;
import app.ui3.AppStyleables;

/**
 * Dot Badge类，用于显示Dot的Badge。
 */
public class UPDotBadgeView extends UPBadgeView implements View.OnClickListener {
  /**
   * Obtained once in the constructor and used by both registerReceiver and unregisterReceiver.
   */
  private LocalBroadcastManager manager;
  /**
   * Non-null exactly while registered, so it doubles as the guard against registering twice.
   */
  private BroadcastReceiver receiver;
  /**
   * refreshState does nothing while this is false, so setNodeId before attachment only stores the
   * id.
   */
  private boolean attached = false;
  private String nodeId;
  /**
   * The caller's listener; the view itself is what gets registered with the superclass.
   */
  private OnClickListener clickListener = null;

  public UPDotBadgeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UPDotBadgeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.DOT_BADGE_VIEW_STYLEABLE, defStyle, 0);
    // Null when the attribute is absent, in which case refreshState and onClick skip all tip
    // handling.
    nodeId = a.getString(AppStyleables.DOT_BADGE_VIEW_NODE_ID);
    a.recycle();
    manager = LocalBroadcastManager.getInstance(context);
  }

  private void registerReceiver() {
    if (receiver == null) {
      receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          refreshState();
        }
      };
      manager.registerReceiver(receiver, new IntentFilter("update_active_status"));
    }
  }

  private void unregisterReceiver() {
    if (receiver != null) {
      manager.unregisterReceiver(receiver);
      // Clearing the field lets a later attach register a fresh receiver.
      receiver = null;
    }
  }

  public void refreshState() {
    // Both an attached window and a non-empty nodeId are required; otherwise the badge keeps
    // whatever state it had.
    if (attached) {
      if (!TextUtils.isEmpty(nodeId)) {
        boolean isTipActive = RedTipsManager.getInstance(getContext()).isTipActive(nodeId);
        if (isTipActive) {
          showDot();
        } else {
          hideBadge();
        }
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Set before refreshState, which would otherwise return without checking the tip.
    attached = true;
    registerReceiver();
    refreshState();
  }

  @Override
  protected void onDetachedFromWindow() {
    unregisterReceiver();
    attached = false;
    super.onDetachedFromWindow();
  }

  public void setNodeId(String nodeId) {
    this.nodeId = nodeId;
    refreshState();
  }

  @Override
  public void onClick(View v) {
    if (!TextUtils.isEmpty(nodeId)) {
      if (isDotMode()) {
        // The tip is cleared only while the dot is shown, and the refresh then hides the badge.
        RedTipsManager.getInstance(getContext()).setTipStatus(nodeId, false);
        refreshState();
      }
    }
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    this.clickListener = listener;
    // Registering this view routes every click through onClick first; a null listener still
    // installs this view, so the tip is still cleared on click.
    super.setOnClickListener(this);
  }
}
