/*
 * Carries the return code and the converted lists of one block-change or lead-block query.
 */
package market.blockchange;

import java.util.List;

/**
 * 指定条件板块异动返回结果等
 *
 */
public class BlockQueryResult {

    private List<LeadBlock> leadBlocks;
    private List<BlockChange> blockChanges;

    /**
     * The nonzero default keeps isSuccess false until a response calls setCode(0); both lists stay
     * null unless set.
     */
    private int code = -90001;

    public List<LeadBlock> getLeadBlocks() {
        return leadBlocks;
    }

    public List<BlockChange> getBlockChanges() {
        return blockChanges;
    }

    /**
     * 是否请求成功
     *
     * @return true表示请求成功，false表示请求失败
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public void setLeadBlocks(List<LeadBlock> leadBlocks) {
        this.leadBlocks = leadBlocks;
    }

    public void setBlockChanges(List<BlockChange> blockChanges) {
        this.blockChanges = blockChanges;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
