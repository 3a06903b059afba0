package model2;

public class ShareData {
}
