/*
 * Stand-in for the ad SDK's banner sizes (the real SDK is not on any package registry).
 */
package com.baidu.wangmeng;

public enum AdSize {
	SIZE_20x3
}
