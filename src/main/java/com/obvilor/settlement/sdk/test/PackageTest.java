package com.obvilor.settlement.sdk.test;

public class PackageTest {

	public static void main(String[] args) {

	}

}
