/*
 * Robolectric tests for custom view helpers. They cover accessibility delegates, list
 * auto-scrolling, content receiving and input connections, and coordinator behaviors with their
 * parcelled state. They also cover carousel bounds, view-tree traversal, a main-thread handler,
 * StrictMode hooks and a delayed coroutine action. layOut gives a view an exact size, because
 * views made in code have none until measured and laid out. Several checks pump the main looper so
 * that posted scrolls, dismissals and auto-scroll steps run before the asserts.
 */
package app.widget

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.StrictMode
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputContentInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.behavior.AccessibilityHelper
import app.behavior.SavedState
import app.behavior.SwipeBehavior
import app.behavior.ViewOffsetBehavior
import app.behavior.ViewOffsetHelper
import app.handler.MainHandlerFactory
import app.input.CallbackDispatcher
import app.input.ContentInputConnection
import app.view.emitViewTree
import app.vpn.openvpn.StrictModePolicies
import app.vpn.openvpn.ThreadViolationListener
import app.vpn.openvpn.ViolationReporter
import app.vpn.ui.delayedAction
import app.widget.scroll.AutoScroller
import app.widget.scroll.ContentReceiver
import app.widget.scroll.HorizontalSavedState
import app.widget.scroll.ScrollViewAccessibilityDelegate
import carousel.decoration.CarouselGuideDecoration
import carousel.decoration.CarouselOffsetCalculator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.internal.CheckableImageButton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * Built on first use within a test; JUnit makes a new instance for each test, so no activity
     * is shared between tests.
     */
    private val activity by lazy {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply { setTheme(app.vpn.ui.R.style.AppTheme) }
    }

    /**
     * EXACTLY specs force the given size whatever the view requests, and layout places it at the
     * origin.
     */
    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun nestedScrollAccessibilityPagesAndSavedScrollPosition() {
        val scroll = androidx.core.widget.NestedScrollView(activity)
        // Top and bottom padding of 20 leave a 960 px viewport inside the 1000 px height.
        scroll.setPadding(0, 20, 0, 20)
        scroll.addView(View(activity).apply { minimumHeight = 3000 })
        layOut(scroll, 500, 1000)
        val delegate = ScrollViewAccessibilityDelegate()
        ViewCompat.setAccessibilityDelegate(scroll, delegate)
        val info = AccessibilityNodeInfoCompat.obtain()
        delegate.onInitializeAccessibilityNodeInfo(scroll, info)
        // At scroll position 0 only forward scrolling is offered.
        val actions = info.actionList.map { it.id }
        assertTrue(info.isScrollable)
        assertTrue(actions.contains(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD))
        assertFalse(actions.contains(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD))
        // One forward page scrolls by the viewport height, 1000 - 20 - 20 = 960, once the smooth
        // scroll has run.
        assertTrue(delegate.performAccessibilityAction(scroll, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(960, scroll.scrollY)
        // A horizontal scroll action is not handled by this vertical scroll view.
        assertFalse(delegate.performAccessibilityAction(scroll, android.R.id.accessibilityActionScrollLeft, null))

        val state = HorizontalSavedState(View.BaseSavedState.EMPTY_STATE).apply { scrollPosition = 42 }
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // The parcel must be rewound to 0 before reading, or the read would start after the
        // written data.
        parcel.setDataPosition(0)
        val restored = HorizontalSavedState.CREATOR.createFromParcel(parcel)
        assertEquals(42, restored.scrollPosition)
        assertTrue(restored.toString().endsWith(" scrollPosition=42}"))
    }

    @Test
    fun listAutoScrollsWhileTouchStaysNearTheEdge() {
        val list = ListView(activity)
        // 50 rows are more than fit on screen, so the list has room to scroll.
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (1..50).map { "row $it" })
        activity.setContentView(list)
        shadowOf(Looper.getMainLooper()).idle()
        val scroller = AutoScroller(list).apply { enabled = true }
        list.setOnTouchListener(scroller)
        // A touch at 95% of the height sits near the bottom edge.
        val y = list.height * 0.95f
        // The down event is not consumed, so the list keeps its normal touch handling.
        assertFalse(scroller.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0)))
        scroller.onTouch(list, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10f, y, 0))
        // 800 ms of looper time lets repeated scroll steps run while the finger stays near the
        // edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertTrue(list.firstVisiblePosition > 0)
        scroller.onTouch(list, MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 10f, y, 0))
        val disabled = AutoScroller(list)
        // A new AutoScroller starts disabled: it neither consumes the touch nor becomes active.
        assertFalse(disabled.handleTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0)))
        assertFalse(disabled.active)
    }

    @Test
    fun pastedClipsReplaceTheSelectionAndImeContentReachesTheView() {
        val text = EditText(activity).apply { setText("ab"); selectAll() }
        val receiver = ContentReceiver()
        // The plain-text clip replaces the selected ab with Z, and null is returned because all
        // content was consumed.
        assertNull(receiver.onReceiveContent(text, ContentInfoCompat.Builder(ClipData.newPlainText("", "Z"), ContentInfoCompat.SOURCE_APP).build()))
        assertEquals("Z", text.text.toString())
        val clip = ClipData.newPlainText("", "X").apply { addItem(ClipData.Item("Y")) }
        text.selectAll()
        receiver.onReceiveContent(text, ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_APP).build())
        // The two clip items are joined with a newline.
        assertEquals("X\nY", text.text.toString())
        val fromIme = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build()
        // Content from the input method is returned unchanged, which leaves it to the default
        // handling.
        assertSame(fromIme, receiver.onReceiveContent(text, fromIme))

        val received = mutableListOf<ContentInfoCompat>()
        val target = EditText(activity)
        // This listener accepts images, records each payload and returns null to consume it.
        ViewCompat.setOnReceiveContentListener(target, arrayOf("image/*")) { _, payload -> received += payload; null }
        // commitContent is expected to pass the committed image to the view's receive-content
        // listener with input-method source.
        val connection = ContentInputConnection(BaseInputConnection(target, true), CallbackDispatcher(target, 0))
        val uri = Uri.parse("content://images/1")
        assertTrue(connection.commitContent(InputContentInfo(uri, ClipDescription("picture", arrayOf("image/png"))), 0, null))
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, received.single().source)
        assertEquals(uri, received.single().clip.getItemAt(0).uri)
    }

    @Test
    fun headerBehaviourKeepsOffsetsAndParcelsItsState() {
        val parent = CoordinatorLayout(activity)
        val child = View(activity)
        parent.addView(child, CoordinatorLayout.LayoutParams(100, 100))
        layOut(parent, 500, 500)
        // The helper works from layoutTop 100 and layout left 0. After the shifts it sets top to
        // 100 + 30 = 130, not 120 + 30, and undoes the left shift of 5.
        val helper = ViewOffsetHelper(child).apply { layoutTop = 100 }
        child.offsetTopAndBottom(120)
        helper.targetTopOffset = 30
        child.offsetLeftAndRight(5)
        helper.applyOffsets()
        assertEquals(130, child.top)
        assertEquals(0, child.left)

        val behavior = object : SwipeBehavior() {}
        // Layout applies the pending offset 25 to the child's top, then clears it to 0.
        behavior.pendingOffset = 25
        assertTrue(behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR))
        assertEquals(25, child.top)
        assertEquals(0, behavior.pendingOffset)
        // Without a drag, a down event is not intercepted and leaves no active pointer (-1).
        assertFalse(behavior.onInterceptTouchEvent(parent, child, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0)))
        assertEquals(-1, behavior.activePointerId)
        behavior.isDragging = true
        behavior.activePointerId = 0
        behavior.lastMotionY = 0
        // While dragging with pointer 0, a move is intercepted and lastMotionY follows the event's
        // y of 500.
        assertTrue(behavior.onInterceptTouchEvent(parent, child, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 500f, 0)))
        assertEquals(500, behavior.lastMotionY)
        assertTrue(behavior.onTouchEvent(parent, child, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5f, 510f, 0)))
        behavior.velocityTracker = android.view.VelocityTracker.obtain()
        // Up ends the drag: it returns false, resets the pointer to -1 and clears the velocity
        // tracker.
        assertFalse(behavior.onTouchEvent(parent, child, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 510f, 0)))
        assertEquals(-1, behavior.activePointerId)
        assertNull(behavior.velocityTracker)

        val parcel = Parcel.obtain()
        // The parcel is written by hand in the order the creator reads it: a null super state,
        // then checked, expanded, position, offset and dismissable.
        parcel.writeParcelable(null, 0)
        parcel.writeByte(1); parcel.writeByte(0); parcel.writeInt(3); parcel.writeFloat(0.5f); parcel.writeByte(1)
        parcel.setDataPosition(0)
        val saved = SavedState.CREATOR.createFromParcel(parcel)
        // Written out again and read through the class-loader creator with a null loader, so both
        // creator entry points keep all five values.
        val copy = Parcel.obtain().apply { saved.writeToParcel(this, 0); setDataPosition(0) }
        val back = (SavedState.CREATOR as android.os.Parcelable.ClassLoaderCreator<SavedState>).createFromParcel(copy, null)
        assertEquals(listOf(true, false, 3, 0.5f, true), listOf(back.checked, back.expanded, back.position, back.offset, back.dismissable))
    }

    @Test
    fun materialAccessibilityDelegatesReportTheirWidgetState() {
        val button = CheckableImageButton(activity).apply { setCheckable(true); isChecked = true }
        val info = AccessibilityNodeInfoCompat.obtain()
        // With type 3 the helper reports the button's checkable and checked state.
        AccessibilityHelper(button, 3).onInitializeAccessibilityNodeInfo(button, info)
        assertTrue(info.isCheckable)
        assertTrue(info.isChecked)

        val group = MaterialButtonToggleGroup(activity)
        val buttons = (0..2).map { MaterialButton(activity) }
        buttons.forEach { group.addView(it) }
        // Hiding the middle button makes the third one column 1, because gone buttons are not
        // counted.
        buttons[1].visibility = View.GONE
        val item = AccessibilityNodeInfoCompat.obtain()
        AccessibilityHelper(group, 2).onInitializeAccessibilityNodeInfo(buttons[2], item)
        assertEquals(1, item.collectionItemInfo.columnIndex)

        val sheet = BottomSheetDialog(activity).apply { setContentView(View(activity)); setCancelable(true); show() }
        val sheetInfo = AccessibilityNodeInfoCompat.obtain()
        // For a cancelable sheet, the decor view is reported dismissable and the dismiss action
        // closes it; once not cancelable, the action is refused.
        val helper = AccessibilityHelper(sheet, 1)
        helper.onInitializeAccessibilityNodeInfo(sheet.window!!.decorView, sheetInfo)
        assertTrue(sheetInfo.isDismissable)
        assertTrue(helper.performAccessibilityAction(sheet.window!!.decorView, AccessibilityNodeInfo.ACTION_DISMISS, null))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isShowing)
        sheet.setCancelable(false)
        assertFalse(helper.performAccessibilityAction(sheet.window!!.decorView, AccessibilityNodeInfo.ACTION_DISMISS, null))
    }

    @Test
    fun carouselBoundsAndGuideDrawing() {
        val recycler = RecyclerView(activity)
        val manager = CarouselLayoutManager()
        recycler.layoutManager = manager
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 0
        }
        recycler.setPadding(0, 0, 40, 10)
        layOut(recycler, 1000, 500)
        val horizontal = CarouselOffsetCalculator(0, manager, 0)
        val vertical = CarouselOffsetCalculator(1, manager, 1)
        // On 1000x500 with right padding 40 and bottom padding 10: horizontal end is 1000 - 40 =
        // 960 and vertical start is 500 - 10 = 490, while horizontal start 500 and vertical end
        // 1000 are the unpadded sizes.
        assertEquals(960, horizontal.endBound)
        assertEquals(1000, vertical.endBound)
        assertEquals(500, horizontal.startBound)
        assertEquals(490, vertical.startBound)
        val canvas = android.graphics.Canvas()
        // Drawing over a carousel with no items must complete, and a new decoration holds no
        // dividers.
        CarouselGuideDecoration().onDrawOver(canvas, recycler, RecyclerView.State())
        assertTrue(CarouselGuideDecoration().dividers.isEmpty())
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun viewTreeHandlersStrictModeAndDelayedAction() = runTest {
        val root = LinearLayout(activity)
        val a = View(activity)
        val frame = FrameLayout(activity)
        val b = View(activity)
        root.addView(a)
        root.addView(frame)
        frame.addView(b)
        // Traversal is depth-first pre-order: each parent comes before its children, so b follows
        // frame.
        assertEquals(listOf(root, a, frame, b), sequence { emitViewTree(root) }.toList())

        // Messages sent through the factory's handler are marked asynchronous, so sync barriers do
        // not hold them back.
        val handler = MainHandlerFactory.getMainHandler(Looper.getMainLooper())
        val message = android.os.Message.obtain(handler)
        handler.sendMessage(message)
        assertTrue(message.isAsynchronous)

        val listener = ThreadViolationListener(ViolationReporter())
        StrictModePolicies.setThreadPenaltyListener(StrictMode.ThreadPolicy.Builder(), java.util.concurrent.Executors.newSingleThreadExecutor(), listener)
        ShadowLog.clear()
        // A disk-read violation passed to the listener is logged under the StrictMode tag.
        listener.onThreadViolation(android.os.strictmode.DiskReadViolation())
        assertTrue(ShadowLog.getLogsForTag("StrictMode").isNotEmpty())
        // The listener needs a reporter: with null, handling a violation throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { ThreadViolationListener(null).onThreadViolation(android.os.strictmode.DiskReadViolation()) }
        // A 2x2 PNG encoded in memory gives ImageDecoder a valid source.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        var configured = false
        // The header callback runs before decoding, which is the only point where the decoder's
        // memory policy and allocator can be set.
        android.graphics.ImageDecoder.decodeBitmap(android.graphics.ImageDecoder.createSource(java.nio.ByteBuffer.wrap(png))) { decoder, _, _ ->
            configured = true
            StrictModePolicies.useLowRamMemoryPolicy(decoder)
            assertEquals(android.graphics.ImageDecoder.MEMORY_POLICY_LOW_RAM, decoder.memorySizePolicy)
            StrictModePolicies.useHardwareAllocator(decoder)
            assertEquals(android.graphics.ImageDecoder.ALLOCATOR_HARDWARE, decoder.allocator)
            StrictModePolicies.useSoftwareAllocator(decoder)
            assertEquals(android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE, decoder.allocator)
        }
        assertTrue(configured)

        var ran = false
        // delayedAction's delay lies after 1999 ms and no later than 2001 ms of virtual time.
        launch { delayedAction { ran = true } }
        // runTest's virtual clock advances without real waiting, and runCurrent runs the tasks due
        // at the new time.
        advanceTimeBy(1999)
        runCurrent()
        assertFalse(ran)
        advanceTimeBy(2)
        runCurrent()
        assertTrue(ran)
    }
}
