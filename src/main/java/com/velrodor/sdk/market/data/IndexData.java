package com.velrodor.sdk.market.data;

public class IndexData extends TickData {
}
