/*
 * Tracks the kinds of characters typed on the security keyboard to rate password strength and
 * check length rules. Each input pushes 0 for a digit, 1 for a letter or 2 for anything else, and
 * delete pops the last kind to undo its count, so the stack size is the total length.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.securitykeyboard.CBInputStatistician;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;

import java.util.Stack;

public class CyberpayInputStatistician implements CBInputStatistician {

	int numberCount;
	int charCount;
	Stack<Integer> kinds = new Stack<Integer>();

	// 重置
	public void reset() {
		numberCount = 0;
		charCount = 0;
		kinds.clear();
	}

	// 输入一个字符后，需要对该字符进行一次统计
	public void input(char c) {
		if (Character.isDigit(c)) {
			numberCount++;
			kinds.push(0);
			return;
		}
		if (Character.isLetter(c)) {
			charCount++;
			kinds.push(1);
			return;
		}
		kinds.push(2);
	}

	// 删除一个字符
	public void delete() {
		if (!kinds.empty()) {
			int k = kinds.pop();
			if (k == 0) {
				numberCount--;
				return;
			}
			if (k == 1) {
				charCount--;
				return;
			}
		}
	}

	// 根据字符种类和长度计算密码强度
	public int getStrength() {

		// Strength is log10 of alphabet size to the power of length, where digits add 10, letters
		// 26 and other characters 37; eight characters of digits and letters give log10(36^8) ≈
		// 12.4, level 3, while six digits give exactly 6, level 1.
		int strength = 0;
		if (numberCount > 0)
			strength += 10;
		if (charCount > 0)
			strength += 26;
		if (numberCount + charCount < kinds.size())
			strength += 37;
		
		double s = Math.log10(Math.pow(strength, kinds.size()));

		if (s < 6)
			return 0;
		if (s < 8)
			return 1;
		if (s < 12)
			return 2;
		return 3;

	}

	public String getStrengthString() {
		switch (getStrength()) {
		case 0:
			return "W";
		case 1:
			return "M";
		case 2:
			return "H";
		case 3:
			return "S";
		}
		return "W";
	}

	// 输入的字符成分统计
	public int getNumberLength() {
		return numberCount;
	}

	public int getCharLength() {
		return charCount;
	}

	/**
	 * A password must be 8 to 20 characters long and contain both a digit and a letter.
	 */
	public boolean isPwd() {
		int sum = kinds.size();
		LoggerUtil.warn("isPwd", "sum====>" + sum);
		if (sum < 8 || sum > 20)
			return false;
		if (numberCount == 0 || charCount == 0)
			return false;
		return true;
	}

	public boolean isOtherPwd() {
		int sum = kinds.size();
		if (sum < 6 || sum > 20)
			return false;
		return true;
	}
}
