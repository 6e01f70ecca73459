/*
 * A calculator screen whose Calculator engine holds all arithmetic and memory state, while this
 * activity only maps keys and shows results. onButtonClick turns each button id into one or more
 * engine calls, with a second-function flag changing how the next key is read, and then refreshes
 * the mode and entry text views. onCreate also walks the whole layout to give every Button a touch
 * listener that vibrates on press-down.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.calculator.engine.Calculator;

public class CalculatorActivity extends Activity {

	private Calculator engine;
	/**
	 * Set by the second key and cleared by the very next key press, whichever key it is; only zero
	 * has a second function, memory mode.
	 */
	private boolean secondPressed = false;
	private Vibrator vibrator;

	// mode and entry text views
	private TextView modeTextView;
	private TextView entryTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_main);

		engine = new Calculator(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// setup text displays
		modeTextView = (TextView) findViewById(R.id.modeView);
		entryTextView = (TextView) findViewById(R.id.outputView);

		// enable vibrations
		final ViewGroup mainLayout = (ViewGroup) findViewById(R.id.rootView);
		attachTouchListeners(mainLayout, new VibrateOnTouchListener());
		
		onPostSetup();
	}

	/**
	 * Walks the view tree depth-first, giving Buttons the shared listener and descending into
	 * nested groups. Views added after onCreate get no listener.
	 */
	private void attachTouchListeners(ViewGroup parent, VibrateOnTouchListener listener) {
		for (int i = 0, cCount = parent.getChildCount(); i < cCount; i++) {
			View childView = parent.getChildAt(i);
			
			if (childView instanceof Button) {
				childView.setOnTouchListener(listener);
			}
			else if (childView instanceof ViewGroup) {
				attachTouchListeners((ViewGroup) childView, listener);
			}
		}
	}
	
	/**
	 * A null view changes nothing but still refreshes the display.
	 */
	public void onButtonClick(View view) {
		
		if (view != null) {
			int id = view.getId();
			// if previous key press was a modifier
			if (secondPressed) {
				switch (id) {
					case R.id.zero:
						engine.pressMemoryMode();
						break;
					default:
						break;
				}
				// The key pressed after second is used up here, so its normal function does not
				// also run.
				secondPressed = false;
			
			} else {
				switch (id) {
					case R.id.second:
						secondPressed = true;
						break;
					case R.id.ln:
						engine.pressLn();
						break;
					case R.id.up_arrow:
						engine.pressNextMemory();
						break;
					case R.id.down_arrow:
						engine.pressPrevMemory();
						break;
					case R.id.sqrt_x:
						engine.pressSqrt();
						break;
					case R.id.x_squared:
						// Squaring sends the same key sequence as pressing y^x and then the digit
						// 2.
						engine.pressPower();
						engine.pressDigit(2);
						break;
					case R.id.plusMinus:
						engine.pressNegate();
						break;
					case R.id.y_to_power_of_x:
						engine.pressPower();
						break;
					case R.id.right_arrow:
						engine.pressBackspace();
						break;
					case R.id.left_parenthesis:
						engine.pressOpenParen();
						break;
					case R.id.right_parenthesis:
						engine.pressCloseParen();
						break;
					case R.id.rcl:
						engine.pressRecall();
						break;
					case R.id.sto:
						engine.pressStore();
						break;
					case R.id.ce_c:
						engine.pressClear();
						break;
					case R.id.ac:
						engine.pressReset();
						break;
					case R.id.seven:
						engine.pressDigit(7);
						break;
					case R.id.eight:
						engine.pressDigit(8);
						break;
					case R.id.nine:
						engine.pressDigit(9);
						break;
					case R.id.divide:
						engine.pressDivide();
						break;
					case R.id.four:
						engine.pressDigit(4);
						break;
					case R.id.five:
						engine.pressDigit(5);
						break;
					case R.id.six:
						engine.pressDigit(6);
						break;
					case R.id.multiply:
						engine.pressMultiply();
						break;
					case R.id.one:
						engine.pressDigit(1);
						break;
					case R.id.two:
						engine.pressDigit(2);
						break;
					case R.id.three:
						engine.pressDigit(3);
						break;
					case R.id.minus:
						engine.pressSubtract();
						break;
					case R.id.enter:
						engine.pressSetMemory();
						break;
					case R.id.zero:
						engine.pressDigit(0);
						break;
					case R.id.dot:
						engine.pressDecimal();
						break;
					case R.id.equals:
						engine.pressEvaluate();
						break;
					case R.id.plus:
						engine.pressAdd();
						break;

					default:
						break;
				}
			}
		}
		refreshDisplay();
	}

	/**
	 * The mode view shows the engine's text and the entry view its current value; both are read
	 * again after every key.
	 */
	private void refreshDisplay() {
		modeTextView.setText(engine.getText());
		entryTextView.setText(engine.getDisplayValue());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	class VibrateOnTouchListener implements View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if(e != null && e.getAction() == MotionEvent.ACTION_DOWN) {
				vibrator.vibrate(25);
			}
			// Returning false leaves the touch unconsumed, so the button still receives its click
			// after vibrating.
			return false;
		}
	}
	
	/**
	 * Empty hook called last in onCreate, after the engine and views are ready.
	 */
	public void onPostSetup() {
		
	}
	
}
