package model2;

public class FactorTag {
}
