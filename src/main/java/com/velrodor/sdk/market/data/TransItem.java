package com.velrodor.sdk.market.data;

public class TransItem {
}
