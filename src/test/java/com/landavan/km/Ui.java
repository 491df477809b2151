package com.landavan.km;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.landavan.km.bean.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import stubserver.StubServer;

/**
 * Drives the app as a user does, under Robolectric: starts the backend stand-in, launches StartActivity, and follows
 * every activity the app starts (results handed back on finish), with the commands of the start script
 * (screen, click, type, item, back, wait). Used by the start command (Drive) and by the job tests.
 */
public class Ui {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Integer> requestCodes = new ArrayDeque<>();
	private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private Activity lastClickOn;
	private long lastClickAt;

	/** Starts the backend stand-in and the app's launcher, StartActivity. */
	public static Ui start() {
		StubServer.start();
		try { // the app's Prefs keep a static instance bound to the previous test's application
			Field prefs = Prefs.class.getDeclaredField("instance");
			prefs.setAccessible(true);
			prefs.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Ui ui = new Ui();
		ui.launch(new Intent().setClassName("com.landavan.km", "com.landavan.km.activity.StartActivity"), -1);
		ui.waitIdle();
		return ui;
	}

	public Activity top() {
		return stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (reuse(cls, intent)) {
				return;
			}
			if (!stack.isEmpty()) {
				stack.peek().pause().stop();
			}
			stack.push(Robolectric.buildActivity(cls, intent).setup());
			requestCodes.push(requestCode);
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** singleTask or CLEAR_TOP onto an activity in the stack: the ones above it close, it gets onNewIntent. */
	private boolean reuse(Class<? extends Activity> cls, Intent intent) throws PackageManager.NameNotFoundException {
		boolean singleTask = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean found = false;
		for (ActivityController<? extends Activity> c : stack) {
			found |= c.get().getClass() == cls && !c.get().isFinishing();
		}
		if (!found || !(singleTask || clearTop)) {
			return false;
		}
		if (top().getClass() == cls && !top().isFinishing()) {
			stack.peek().pause().newIntent(intent).resume();
			return true;
		}
		while (top().getClass() != cls || top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			requestCodes.pop();
		}
		stack.peek().newIntent(intent).restart().start().resume();
		return true;
	}

	/** Runs the main looper and the pending network work until nothing changes for a while (10 s at most). */
	public void waitIdle() {
		long deadline = System.currentTimeMillis() + 10_000;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 400) {
			boolean changed = follow();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!stack.isEmpty() && top().getWindow() != null) {
				top().getWindow().getDecorView().draw(new Canvas(frame));
			}
			if (changed || !shadowOf(Looper.getMainLooper()).isIdle()) {
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts what the app asked to start, and closes what finished, handing its result back. */
	private boolean follow() {
		boolean changed = false;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next.intent.getComponent() == null) {
				continue;
			}
			launch(next.intent, next.requestCode);
			changed = true;
		}
		while (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			int requestCode = requestCodes.pop();
			Activity child = done.get();
			done.pause().stop().destroy();
			ActivityController<? extends Activity> parent = stack.peek();
			if (requestCode >= 0) {
				shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
						shadowOf(child).getResultIntent());
			}
			parent.restart().start().resume();
			changed = true;
		}
		return changed;
	}

	/** The views a user can touch now: the shown popup windows and dialogs first, then the top activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		try {
			Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
			views.setAccessible(true);
			for (Object v : (List<?>) views.get(WindowManagerGlobal.getInstance())) {
				if (v.getClass().getName().startsWith("android.widget.PopupWindow") && ours(((View) v).getContext())) {
					roots.add(0, (View) v);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && ours(dialog.getContext())) {
				roots.add(0, dialog.getWindow().getDecorView());
			}
		}
		roots.add(top().getWindow().getDecorView());
		return roots;
	}

	/** A window of an activity this Ui runs (not one an earlier Ui left open). */
	private boolean ours(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		for (ActivityController<? extends Activity> c : stack) {
			if (c.get() == context) {
				return true;
			}
		}
		return !(context instanceof Activity);
	}

	public View find(String idOrText) {
		for (View root : roots()) {
			View v = find(root, idOrText);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view '" + idOrText + "' on " + screen());
	}

	/** Clicks the text or id in a row of a shown list: the row's own view that takes clicks, else the row itself. */
	private boolean clickInRow(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getAdapter().getCount(); i++) {
				View row = av.getAdapter().getView(i, null, av);
				View hit = find(row, idOrText);
				if (hit != null) {
					guard();
					while (hit != row && !hit.hasOnClickListeners()) {
						hit = (View) hit.getParent();
					}
					if (hit.hasOnClickListeners()) {
						enabled(hit, idOrText);
						hit.performClick();
					} else {
						av.performItemClick(row, i, av.getAdapter().getItemId(i));
					}
					return true;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickInRow(((ViewGroup) v).getChildAt(i), idOrText)) {
					return true;
				}
			}
		}
		return false;
	}

	private View find(View v, String idOrText) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (idOrText.equals(idName(v)) || v instanceof TextView && idOrText.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), idOrText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the view (or, when no other view shows it, a list row's), waiting out the screens' guard that ignores a second click within 700 ms. */
	public Ui click(String idOrText) {
		View v = null;
		List<View> roots = roots();
		View screen = roots.get(roots.size() - 1);
		for (View root : roots) {
			if (root == screen && covered(roots)) {
				throw new AssertionError("'" + idOrText + "' not on the open dialog: " + screen());
			}
			v = find(root, idOrText);
			if (v != null) {
				// a dialog's or popup's button doesn't stand in the screen beneath it as well
				if (root != screen && idOrText.equals(idName(v)) && find(screen, idOrText) != null) {
					throw new AssertionError("'" + idOrText + "' of a dialog also on the screen: " + screen());
				}
				break;
			}
			if (clickInRow(root, idOrText)) {
				waitIdle();
				return this;
			}
		}
		if (v == null) {
			throw new AssertionError("no view '" + idOrText + "' on " + screen());
		}
		while (!v.isClickable() && v.getParent() instanceof View && !v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		enabled(v, idOrText);
		guard();
		v.performClick();
		waitIdle();
		return this;
	}

	/** A shown dialog, or a popup that takes the touches outside it, keeps a finger off the screen beneath. */
	private static boolean covered(List<View> roots) {
		for (View root : roots.subList(0, roots.size() - 1)) {
			int flags = ((WindowManager.LayoutParams) root.getLayoutParams()).flags;
			if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
				return true;
			}
		}
		return false;
	}

	/** A disabled view takes no finger (performClick would still run its listener). */
	private void enabled(View v, String idOrText) {
		if (!v.isEnabled()) {
			throw new AssertionError("'" + idOrText + "' is disabled: " + screen());
		}
	}

	private void guard() {
		long wait = lastClickAt + 750 - System.currentTimeMillis();
		if (lastClickOn == top() && wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		lastClickOn = top();
		lastClickAt = System.currentTimeMillis();
	}

	/** Waits (10 s at most) until the screen shows all the texts, and fails if it doesn't. */
	public Ui see(String... texts) {
		for (int i = 0; i < 25 && !Arrays.stream(texts).allMatch(screen()::contains); i++) {
			waitIdle();
		}
		String screen = screen();
		for (String text : texts) {
			if (!screen.contains(text)) {
				throw new AssertionError("'" + text + "' not on " + screen);
			}
		}
		return this;
	}

	public Ui type(String id, String text) {
		((EditText) find(id)).setText(text);
		return this;
	}

	/** Clicks row n of a list (a pull-to-refresh list's own list; header rows not counted). */
	public Ui item(String listId, int n) {
		return row(listId, n, null);
	}

	/** Clicks the view childId in row n of a list, or the row itself when childId is null. */
	public Ui row(String listId, int n, String childId) {
		List<View> roots = roots();
		View list = find(listId);
		if (list.getRootView() == roots.get(roots.size() - 1) && covered(roots)) {
			throw new AssertionError("'" + listId + "' beneath an open dialog: " + screen());
		}
		if (list instanceof PullToRefreshBase) {
			list = ((PullToRefreshBase<?>) list).getRefreshableView();
		}
		guard();
		if (list instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) list;
			rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
			rv.layout(0, 0, 480, rv.getMeasuredHeight());
			View row = rv.findViewHolderForAdapterPosition(n).itemView;
			View hit = childId == null ? row : row.findViewById(id(childId));
			enabled(hit, listId);
			hit.performClick();
		} else {
			AdapterView<?> av = (AdapterView<?>) list;
			int pos = n + (av instanceof ListView ? ((ListView) av).getHeaderViewsCount() : 0);
			View row = av.getAdapter().getView(pos, null, av);
			if (childId == null) {
				av.performItemClick(row, pos, av.getAdapter().getItemId(pos));
			} else {
				View hit = row.findViewById(id(childId));
				enabled(hit, childId);
				hit.performClick();
			}
		}
		waitIdle();
		return this;
	}

	public Ui back() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				shown.get(i).dismiss();
				waitIdle();
				return this;
			}
		}
		top().onBackPressed();
		waitIdle();
		return this;
	}

	/** The foreground activity and its visible views: id name, class, text, list rows; the latest toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder("== ").append(top().getClass().getSimpleName()).append('\n');
		for (View root : roots()) {
			dump(root, sb, 1);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	/** All texts shown now, for the tests' checks. */
	public String texts() {
		return screen();
	}

	private void dump(View v, StringBuilder sb, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (id != null || !text.isEmpty()) {
			sb.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (!text.isEmpty()) {
				sb.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			sb.append('\n');
		}
		if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount() && i < 50; i++) {
				View row = adapter.getView(i, null, (ViewGroup) v);
				StringBuilder rowText = new StringBuilder();
				rowTexts(row, rowText);
				sb.append("  ".repeat(depth + 1)).append('[').append(i).append("]").append(rowText).append('\n');
			}
		} else if (v instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) v;
			for (int i = 0; i < rv.getChildCount(); i++) {
				StringBuilder rowText = new StringBuilder();
				rowTexts(rv.getChildAt(i), rowText);
				sb.append("  ".repeat(depth + 1)).append('[').append(i).append("]").append(rowText).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, depth + 1);
			}
		}
	}

	private static void rowTexts(View v, StringBuilder sb) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rowTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.landavan.km");
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
