/*
 * Asks whether to start ordering at a table that is already booked, showing the table number in
 * the message. Confirming passes that number to the registered listener and then closes the
 * dialog; cancelling only closes it.
 */
package com.landavan.km.onlinemoney.canyin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landavan.km.R;

public class BookMessageDialog extends Dialog implements View.OnClickListener{

    private Button ok;
    private Button no;
    private TextView table_number;
    private String tableNo;
    private onBookMessageResultListener bookMessageResultListener;

    public BookMessageDialog(Context context, String tableNo){
        super(context);
        this.tableNo = tableNo;
        setContentView(R.layout.book_message_dialog);
        ok = findViewById(R.id.bt_ok);
        no = findViewById(R.id.bt_no);
        table_number = findViewById(R.id.tv_table_number);
        // The message is built once in the constructor from tableNo; a null tableNo shows as the
        // text "null".
        table_number.setText(tableNo+"号桌已经被预定，确定开始点餐？");
        ok.setOnClickListener(this);
        no.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 确定后通知监听再继续关闭对话框
            case R.id.bt_ok:  if(bookMessageResultListener != null){
                bookMessageResultListener.onResult(tableNo);
            }

            case R.id.bt_no: dismiss(); break;
        }
    }

    /**
     * May be set at any time after construction or left unset; with no listener, confirm behaves
     * exactly like cancel.
     */
    public void setBookMessageResultListener(onBookMessageResultListener bookMessageResultListener) {
        this.bookMessageResultListener = bookMessageResultListener;
    }

    public interface onBookMessageResultListener{
        void onResult(String tableNo);
    }
}
