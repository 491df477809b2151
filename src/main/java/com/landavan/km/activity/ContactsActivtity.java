/*
 * Lets the user pick phone contacts from the device, either one contact returned at once or up to
 * ten collected as removable name chips above the list. Each change in the search box starts an
 * asynchronous query on phone rows. onQueryComplete rebuilds the contact list, cleans and filters
 * the numbers, sorts the list and re-marks the earlier selection by matching phone numbers. The
 * contacts list, the adapter's checked states keyed by list position, and the chips whose view ids
 * are those same positions must stay in step with selectedContacts, which is returned on save.
 */
package com.landavan.km.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.landavan.km.BaseActivity2;
import com.landavan.km.R;
import com.landavan.km.bean.Contact;
import com.landavan.km.bean.Key;
import com.landavan.km.util.CommonUtils;
import com.landavan.km.util.PinyinConverter;
import com.landavan.km.view.FlowLayout;
import com.landavan.km.view.textview.CusEditText;

import java.util.ArrayList;
import java.util.Collections;

public class ContactsActivtity extends BaseActivity2 implements OnItemClickListener {
    private ListView listView;
    /**
     * Rows from the last finished query, in sorted order; its indexes are the positions used for
     * checked states and chip ids, so they change after every query.
     */
    private ArrayList<Contact> contacts;

    private ContactAdapter adapter;
    private FlowLayout selectedLayout;
    /**
     * Contacts to return on save; it can hold contacts filtered out of the current search, which
     * keep their entry here without a chip or a check.
     */
    private ArrayList<Contact> selectedContacts = new ArrayList<>();//选中的联系人
    private CusEditText searchEdit;
    private AsyncQueryHandler queryHandler;
    /**
     * Set from the intent's Key.STATE extra; when true, a tap returns that contact at once and the
     * chip bar and save button are hidden.
     */
    private boolean pickMode = false;//单选联系人模式

    private PinyinConverter pinyinConverter;

    /**
     * Results arrive in ContactQueryHandler.onQueryComplete, ordered by display name with
     * localized collation; with searchText "ab" the selection matches any display name containing
     * ab through the argument %ab%, and a null searchText drops the filter.
     */
    private void queryContacts(int token) {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " like ?";
        String[] selectionArgs = {"%" + searchText + "%"};
        if (searchText == null) {
            selection = null;
            selectionArgs = null;
        }
        queryHandler.startQuery(token, null, uri, PROJECTION, selection, selectionArgs, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }


    /**
     * Adds a chip for list position id only when no chip with that id exists yet, so repeated
     * calls for one position leave a single chip.
     */
    private void addSelectedView(final int id, String name) {

        if (selectedLayout.findViewById(id) == null) {
            View contactView = createContactView(id, name); // 初始化item

            selectedLayout.addView(contactView, selectedLayout.getChildCount());
        }


    }

    /**
     * The chip's view id is the list position; tapping it undoes the selection from the chip side
     * by removing the chip, unchecking the row and dropping the contact from selectedContacts.
     */
    private View createContactView(final int id, String name) {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.view_contact, null);
        itemView.setId(id);// 设置id，用于删除使用
        TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);
        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedLayout.removeView(itemView);
                adapter.setChecked(id, false);//更新列表
                // The removal finds the entry because onQueryComplete and onItemClick put into
                // selectedContacts the same Contact objects that contacts holds.
                selectedContacts.remove(adapter.getContact(id));//同时从选中的人物中删除
            }
        });
        nameText.setText(name);
        return itemView;

    }

    /**
     * Removes the chip for a position, used when a row is unchecked from the list.
     */
    private void removeSelectedView(int id) {
        selectedLayout.removeView(selectedLayout.findViewById(id));
    }

    /**
     * Current search filter; null means no filter, because the watcher maps empty text to null.
     */
    String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Selections passed in by the caller under Key.DATA are the starting selected set.
        selectedContacts = getIntent().getParcelableArrayListExtra(Key.DATA);
        pickMode = getIntent().getBooleanExtra(Key.STATE, false);
        pinyinConverter = PinyinConverter.getInstance();
        listView = (ListView) findViewById(R.id.listView1);
        listView.setOnItemClickListener(this);
        selectedLayout = (FlowLayout) findViewById(R.id.lin_contacts);

        if (pickMode) {
            selectedLayout.setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_save).setVisibility(View.GONE);

        }

        searchEdit = (CusEditText) findViewById(R.id.et_search);
        // A saved state replaces the intent's list; if nothing was saved under Key.DATA this gives
        // null, and the check below turns it into an empty list rather than the intent's list.
        if (savedInstanceState != null) {
            selectedContacts = savedInstanceState.getParcelableArrayList(Key.DATA);
        }
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();

        }
        contacts = new ArrayList<>();
        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Clearing the box sets searchText to null, so the re-query reloads all contacts.
                searchText = TextUtils.isEmpty(s) ? null : s.toString();
                queryContacts(0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // The handler must exist before the first queryContacts call below, which runs with
        // searchText still null and so loads every contact.
        queryHandler = new ContactQueryHandler(getContentResolver());

        queryContacts(0);
    }

    /**
     * Column order matters: onQueryComplete reads the name at index 0, the number at 1 and the
     * contact id at 2.
     */
    static final String[] PROJECTION
            = new String[]{
            Phone.DISPLAY_NAME,
            Phone.NUMBER,
            Phone.CONTACT_ID};


    private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            contacts.clear();
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone))
                    continue;
                // Spaces and hyphens are stripped, and a longer number keeps its last 11
                // characters; a 14-character cleaned number drops its first 3.
                phone = phone.replace(" ", "").replace("-", "");
                if (phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11, phone.length());
                }
                if (!CommonUtils.isPhoneNumber(phone)) {

                    continue;
                }
                String name = cursor.getString(0);
                long contactId = cursor.getLong(2);
                String sortKey;
                String firstLetter;
                // The sort key is the uppercased first letter of the name's pinyin when it is A to
                // Z; empty names and any other first character are grouped under #.
                if (!TextUtils.isEmpty(name) && (firstLetter = pinyinConverter.getPinyin(name).substring(0, 1).toUpperCase()).matches("[A-Z]")) {
                    sortKey = firstLetter.toUpperCase();

                } else
                    sortKey = "#";

                contacts.add(new Contact(contactId, name, sortKey, phone));
            }
            if (cursor != null)
                cursor.close();
            // getView's letter headers assume this sort leaves rows with the same sort key next to
            // each other.
            Collections.sort(contacts);
            // Checks and chips are keyed by old positions, so they are cleared before being
            // rebuilt below.
            adapter.checkedStates.clear();
            selectedLayout.removeAllViews();
            adapter.notifyDataSetChanged();

            // For each selected contact, the first row with an equal phone number is checked and
            // given a chip, and the selected entry is swapped for that row's object so later
            // removals by object match it; a selected contact with no row in this result keeps its
            // entry but gets no chip.
            ArrayList<Integer> IDs = new ArrayList<>();
            for (int i = 0; i < selectedContacts.size(); i++) {
                Contact selectedContact = selectedContacts.get(i);
                for (int j = 0; j < contacts.size(); j++) {
                    Contact contact = contacts.get(j);
                    if (selectedContact.getPhone().equals(contact.getPhone())) {
                        IDs.add(j);// 为了适配器加载选中状态
                        addSelectedView(j, contact.getName());
                        selectedContacts.remove(i);// 删除以前的，避免重复
                        selectedContacts.add(i,contact);
                        break;
                    }
                }

            }
            if (IDs.size() > 0) {
                adapter.setCheckedPositions(IDs);// 更新选中状态

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions never set read as false, so the first tap on a row checks it.
        boolean checked = !adapter.checkedStates.get(position);
        Contact contact = adapter.getContact(position);
        if (pickMode) {// 单选模式
            Intent intent = new Intent();
            intent.putExtra(Key.DATA, contact);
            setResult(RESULT_OK, intent);
            closeSelf();
        } else {
            if (checked && selectedContacts.size() >= 10) {
                CommonUtils.showToast(this, "最多只能选10个");
                return;
            }
            adapter.setChecked(position, checked);
            if (adapter.checkedStates.get(position)) {// 选中，添加一个View，并添加到集合中
                addSelectedView(position, contact.getName());
                selectedContacts.add(contact);
            } else { // 删除View，并从集合少删除
                removeSelectedView(position);
                selectedContacts.remove(contact);
            }
        }

    }


    @Override
    public void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                break;
            case R.id.iv_save:
                if (selectedContacts.size() < 1) {
                    CommonUtils.showToast(this, "请选择联系人");
                    return;
                }
                Intent data = new Intent();
                data.putExtra(Key.DATA, selectedContacts);
                setResult(RESULT_OK, data);
                break;

            default:

                return;
        }
        closeSelf();
    }

    /**
     * Adapter over the activity's contacts list; checkedStates is keyed by list position and is
     * reset by onQueryComplete each time that list is rebuilt.
     */
    class ContactAdapter extends BaseAdapter {
        private Context context;
        private SparseBooleanArray checkedStates;

        public ContactAdapter(Context context) {
            this.context = context;
            checkedStates = new SparseBooleanArray();
        }

        public Contact getContact(int position) {
            return contacts.get(position);
        }

        public void setChecked(int position, boolean isChecked) {
            checkedStates.put(position, isChecked);
            notifyDataSetChanged();
        }

        public void setCheckedPositions(ArrayList<Integer> IDs) {
            for (int i = 0; i < IDs.size(); i++) {
                checkedStates.put(IDs.get(i), true);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the first character of the sort key as an int, for comparison in
         * getPositionForLetter.
         */
        public int getSortLetterAt(int position) {

            return getContact(position).getSortLetters().charAt(0);
        }

        /**
         * Linear scan for the first row whose uppercased sort key starts with letter, or -1 when
         * none does; with keys A, A, B, the letter B gives position 2.
         */
        public int getPositionForLetter(int letter) {
            for (int i = 0; i < getCount(); i++) {
                if (getContact(i).getSortLetters().toUpperCase().charAt(0) == letter)
                    return i;
            }
            return -1;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_phone, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.topLetterView = (TextView) convertView.findViewById(R.id.tv_top);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Contact contact = getContact(position);
            holder.nameView.setText(contact.getName());
            if (getPositionForLetter(getSortLetterAt(position)) == position) {
                holder.topLetterView.setVisibility(View.VISIBLE);
                holder.topLetterView.setText(contact.getSortLetters());
            } else {
                holder.topLetterView.setVisibility(View.GONE);
            }
            // Positions never set read as false from SparseBooleanArray, leaving the box
            // unchecked.
            holder.checkBox.setChecked(checkedStates.get(position));
            return convertView;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {


        if (selectedContacts.size() > 0)
            outState.putParcelableArrayList(Key.DATA, selectedContacts);

        super.onSaveInstanceState(outState);
    }

    static class ViewHolder {
        TextView nameView, topLetterView;
        CheckBox checkBox;
    }
}
