package derivative;

public class DerivativeData {
    public int type;
    public model2.OptionInfo optionInfo;
    public short precise;
    public int subType;
    public int status;
    public double changeRatio;
    public double changeValue;
    public double nowPrice;
    public String name;
    public String code;
    public int market;
}
