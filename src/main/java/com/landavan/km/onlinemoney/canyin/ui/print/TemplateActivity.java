/*
 * Screen listing the print ticket templates. It inflates activity_template, wires the back arrow,
 * and fires a RequestShopAddress request on each resume; the reply is not handled here.
 * onNoDoubleClick maps the clicked view id to one template editor activity and opens it, or
 * finishes the screen for the back arrow.
 */
package com.landavan.km.onlinemoney.canyin.ui.print;

import android.os.Bundle;
import android.view.View;

import com.landavan.km.R;
import com.landavan.km.onlinemoney.canyin.msg.RequestShopAddress;
import com.landavan.km.onlinemoney.canyin.ui.BaseNetActivity;
import com.landavan.km.onlinemoney.canyin.util.Tool;

public class TemplateActivity extends BaseNetActivity{


  private void initView(){

    // The activity itself is registered as the click listener for the back arrow.
    findViewById(R.id.iv_back).setOnClickListener(this);

  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_template);
    initView();
  }


  @Override
  protected void onResume() {
    super.onResume();
    // This runs on every return to the foreground, not only after creation, so the shop address
    // request is sent again each time a child template screen closes.
    new RequestShopAddress().request();
  }

  @Override
  public void onNoDoubleClick(View v) {
    // _class holds the target only inside its matching case; an id with no case leaves it null and
    // opens nothing.
    Class _class = null;
    switch (v.getId()){
      case R.id.iv_back:
        finish();
        break;
      case R.id.rl_cashier_ticket:
        _class = CashierTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_handover_ticket:
        _class = HandOverActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_kitchen_ticket:
        _class = KitchenTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_list_ticket:
        _class = ListTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_queen_ticket:
        _class = QueenTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_quick_ticket:
        _class = QuickTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_refund_dishes:
        _class = RefundDishesActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_refund_ticket:
        _class = RefundTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_reminder_ticket:
        _class = ReminderTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_tag_ticket:
        _class = TagTicketActivity.class;
        Tool.startActivity(this,_class);
        break;
      case R.id.rl_take_out_ticket:
        _class = TakeOutTicketActivity.class;
        Tool.startActivity(this,_class);
        break;

    }
    // The base handler runs after the switch for every id, including after finish() on the back
    // arrow.
    super.onNoDoubleClick(v);
  }
}
