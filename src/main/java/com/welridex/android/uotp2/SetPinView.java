package com.welridex.android.uotp2;

import app.lornerio.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.data.OtpDataStore;
import app.data.SetPinKeyListener;
import app.data.SetPinEditorListener;
import app.data.SetPinConfirmClickListener;
import app.data.SetPinUseToggleClickListener;
import app.data.SetPinShowKeyboardHandler;
import app.data.SetPinHideKeyboardHandler;
import app.data.SetPinUseOffYesListener;
import app.data.SetPinUseOffNoListener;
import app.data.SetPinIssueCompleteListener;
import app.data.SetPinNoopDialogListener;

public class SetPinView extends ViewObject {
	
	public InputMethodManager inputMethodManager;

	public EditText pinEdit;
	public EditText confirmPinEdit;
	public String pin;
	public String confirmPin;
	public ToggleButton useToggle;
	
	/**
	 * Guards against a second submission. It is set before loading the OTP key and reset only on
	 * failure, so after a success it stays true.
	 */
	public boolean submitting = false;

	// PinCode 데이터 관리
	public OtpDataStore pinStore;

	/**
	 * 입력필드 키 리스너
	 */
	public View.OnKeyListener keyListener = new SetPinKeyListener(this);

	/**
	 * Input field 의 Soft Keyboard 액션 리스너
	 */
	public TextView.OnEditorActionListener editorActionListener = new SetPinEditorListener(this);

	/**
	 * Next 버튼 클릭 리스너
	 */
	public View.OnClickListener confirmClickListener = new SetPinConfirmClickListener(this);

	/**
	 * UsePin 토글버튼 클릭 리스너
	 * */
	public View.OnClickListener useToggleClickListener = new SetPinUseToggleClickListener(this);

	public View editLayout;

	/**
	 * Target of sendShowKeyboard and sendShowKeyboardDelayed.
	 */
	public Handler showKeyboardHandler = new SetPinShowKeyboardHandler(this);

	/**
	 * Target of sendHideKeyboard and postHideKeyboard.
	 */
	public Handler hideKeyboardHandler = new SetPinHideKeyboardHandler(this);

	public static void postHideKeyboard(SetPinView view, EditText confirmEdit, boolean afterDelay) {
		view.sendHideKeyboard(confirmEdit, afterDelay);
	}

	public static InputMethodManager getInputMethodManager(SetPinView view) {
		return view.inputMethodManager;
	}

	public static View getEditLayout(SetPinView view) {
		return view.editLayout;
	}

	public static EditText getPinEdit(SetPinView view) {
		return view.pinEdit;
	}

	public static EditText getConfirmPinEdit(SetPinView view) {
		return view.confirmPinEdit;
	}

	public static ToggleButton getUseToggle(SetPinView view) {
		return view.useToggle;
	}

	public static void goToOtp(SetPinView view, int process) {
		view.finishToOtp(process);
	}

	private void sendShowKeyboardDelayed(EditText focusEdit) {
		// Posts to showKeyboardHandler with the 500 ms delay.
		sendShowKeyboard(focusEdit, true);
	}

	/**
	 * showKeyboardHandler로 EditText를 전달한다.
	 * @param pinEdit 대상 EditText 객체
	 * @param afterDelay 500ms 지연 여부
	 */
	private void sendShowKeyboard(EditText pinEdit, boolean afterDelay) {

		Message message = showKeyboardHandler.obtainMessage();
		message.obj = pinEdit;
		if (afterDelay) {
			showKeyboardHandler.sendMessageDelayed(message, 500);
		} else {
			showKeyboardHandler.sendMessage(message);
		}

	}

	/**
	 * hideKeyboardHandler로 EditText를 전달한다.
	 * @param confirmEdit 대상 EditText 객체
	 * @param afterDelay 500ms 지연 여부
	 */
	private void sendHideKeyboard(EditText confirmEdit, boolean afterDelay) {
		Message message = hideKeyboardHandler.obtainMessage();
		message.obj = confirmEdit;
		if (afterDelay) {
			hideKeyboardHandler.sendMessageDelayed(message, 500);
		} else {
			hideKeyboardHandler.sendMessage(message);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 레이아웃 설정
		showIssueLayout(this.viewId);

		pinStore = OtpDataStore.getInstance(this);

		Button btn = (Button) findViewById(R.id.btn_confirm);
		btn.setOnClickListener(confirmClickListener);

		pinEdit = (EditText) findViewById(R.id.edit_pin);
		confirmPinEdit = (EditText) findViewById(R.id.edit_pin_re);
		// Only the confirmation field gets the editor action listener here.
		confirmPinEdit.setOnEditorActionListener(editorActionListener);

		this.useToggle = (ToggleButton) findViewById(R.id.btn_use_pin);
		useToggle.setOnClickListener(useToggleClickListener);

		// The toggle always starts checked, so the PIN fields are used unless the user turns them
		// off.
		this.useToggle.setChecked(true);
		this.editLayout = findViewById(R.id.ly_edit);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The first focus goes to the PIN field through showKeyboardHandler, 500 ms later.
		sendShowKeyboardDelayed(pinEdit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the not-complete dialog instead of leaving this view. Every other key returns
		// true without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showNotCompleteDialog();
			return false;
		}
		return true;
	}
	
	@Override
	public void processTitleClick(View v) {
		switch (v.getId()) {
		case R.id.title_button_prev:
			showNotCompleteDialog();
			break;
		default:
			break;
		}		
	}

	/**
	 * 설정 미완료 안내 다이얼로그
	 */
	public void showNotCompleteDialog() {
		Dialogs.showNeutralDialog(this,
				getString(R.string.dialog_title_not_complete_setPin),
				getString(R.string.dialog_msg_not_complete_setPin),
				new SetPinNoopDialogListener(this));
	}

	public void onUsePinClick(View v, int viewId) {
		
		if (useToggle.isChecked()) {
			// Re-enables the fields in case turning the toggle off disabled them.
			editLayout.setVisibility(View.VISIBLE);
			pinEdit.setEnabled(true);
			confirmPinEdit.setEnabled(true);

			pinEdit.requestFocus();
			sendShowKeyboard(pinEdit, false);

		} else {
			// show use pin dialog
			Dialogs.showYesNoDialog(	
					this,
					getResources().getString(R.string.dialog_title_setPin_not_use),
					getResources().getString(R.string.dialog_msg_setPin_not_use),
					new SetPinUseOffYesListener(this),
					new SetPinUseOffNoListener(this)
			);
		}
	}

	/**
	 * Next 동작 메서드
	 *
	 * 1. PIN 사용 토글 값 확인
	 *
	 * 2. PIN 유효값 체크
	 *
	 * 3. OTP key 로드 및 PIN 저장
	 * */
	public void onConfirmClick(View v, int viewId) {
		// check pin
		int errorId = 0;
		
		// The PIN fields are read only when the toggle is on. Otherwise pin and confirmPin keep
		// their previous values.
		if (useToggle.isChecked()) {
			// check null pin
			pin = pinEdit.getText().toString().trim();
			confirmPin = confirmPinEdit.getText().toString().trim();

			if (pin.length() <= 0) {
				Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_nullPin));
				pinEdit.requestFocus();
				return;
			}
			// check pin length
			if (pin.length() < 4) {
				Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_notEnoughPin));
				pinEdit.requestFocus();
				return;
			}

			int result = pinStore.checkPinPattern(pin);
			// checkPinPattern returns 1 when the PIN is accepted. The codes -1, -3 and -4 each map
			// to their own message.
			if (result != 1) {
				switch (result) {
				case -1:
					errorId = R.string.err_nullPin;
					break;
				case -3:
					errorId = R.string.err_sameCharPin;
					break;
				case -4:
					errorId = R.string.err_linearCharPin;
					break;
				}

				Dialogs.showErrorDialog(v.getContext(), getResources().getString(errorId));
				pinEdit.setText("");
				confirmPinEdit.setText("");
				pinEdit.requestFocus();
				return;
			}

			if (! pin.equals(confirmPin) ) {
				// A mismatch clears both fields and moves focus to the confirmation field.
				Dialogs.showErrorDialog(v.getContext(), getResources().getString(R.string.err_differentPin));
				pinEdit.setText("");
				confirmPinEdit.setText("");
				confirmPinEdit.requestFocus();
				return;
			}
		}
		
		// 핀넘버 관련 처리가 실패한 경우에는 진입하지 않는다.
		// getOtp 중복처리 방지를 위한 flag를 사용한다.
		if (! submitting) {
			
			submitting = true;
			
			byte[] seed;
			boolean result = false;
			
			showLoading();

			if (useToggle.isChecked()) {
				seed = pin.getBytes();
				try {
					// load otp key
					// PIN code가 설정된 경우에는 입력된 값을 사용하고, 그렇지 않은 경우에는 deviceSeed를 사용한다.
					result = presenter.loadOtp(presenter.getDeviceSeed(this), seed);
				} catch (Exception e) {
					e.printStackTrace();

					result = false;
				}
			} else {
				// With the PIN off, the keys are loaded and saved again under the device seed.
				seed = presenter.getDeviceSeed(this);
				result = presenter.loadOtp(seed, seed);
			}

			dismissLoading();
			
			if (!result) {
				Dialogs.showErrorDialog(this, getResources().getString(R.string.err_getOtpKeyFail));
				submitting = false;
				return;
			}

			// The keys are saved under the PIN bytes or under the device seed, whichever seed was
			// chosen above.
			pinStore.loadKeys(seed);

			// set use pin
			// PIN code 사용 여부 설정
			this.presenter.setUsePin(useToggle.isChecked() ? 1 : 0 );

			// 앱의 초기 설정값이 완료되었음을 저장해 둔다.
			this.presenter.setPinSet(1);

			// The PIN strings are dropped once the keys are saved.
			pin = null;
			confirmPin = null;

		}

		// 발급완료 다이얼로그를 출력
		showIssueCompleteDialog(this.viewId);
	}

	/**
	 * showIssueCompleteDialog
	 * @param process
	 */
	private void showIssueCompleteDialog(int process) {
		Dialogs.showNeutralDialog(
				this,
				getResources().getString(R.string.dialog_title_issue_complete),
				getResources().getString(R.string.dialog_msg_issue_complete),
				new SetPinIssueCompleteListener(this)
		);
	}

	/**
	 * OTP view로 이동
	 * @param process 처리 프로세스 정보
	 */
	private void finishToOtp(int process) {
		startActivityWithId(16, new Intent(this, OtpView.class));
		// finish removes this view from the back stack, so back cannot return to PIN setup.
		finish();
	}

	/**
	 * issue layout 설정
	 */
	private void showIssueLayout(int process) {
		setLayoutWithTitle(R.string.title_issue, R.layout.view_issue_pin, false);
	}
}
