package model2;

public class DefaultFlagIndicator {
}
