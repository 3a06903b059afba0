/*
 * Flattens a VIP product record into one object: the purchase state comes from the outer
 * TgVipProduct and the descriptive fields from its nested HVipProduct, so callers read a single
 * level of public fields.
 */
package app.live;

import com.velrodor.taf.protocol.TP.HVipProduct;
import com.velrodor.taf.protocol.TP.TgVipProduct;

public class VipProductInfo {

    public int buyStatus;// 购买状态
    public long endTime;// 过期时间

    public int id;
    public String tgUpName;// 关联团购名称
    public String name;// VIP产品名称
    public String intro;// VIP产品简介
    public String description;// VIP产品介绍
    public String orderUrl;// 下单地址
    public String iosOrderUrl;// IOS下单地址
    public String productUrl;// 产品介绍页
    public String rightId;// 权益ID
    public String price;// 价格
    public String img;// 配图
    public int priority;// 优先级
    public int status;// 状态标志
    public String createTime;// 创建时间
    public String updateTime;// 更新时间

    public VipProductInfo() {
    }

    /**
     * A null record returns at once, leaving every field at its Java default of null or zero.
     */
    public VipProductInfo(TgVipProduct tgVipProduct) {
        if (tgVipProduct == null) {
            return;
        }
        buyStatus = tgVipProduct.buyStatus;
        endTime = tgVipProduct.endTime;
        // Without a nested product only buyStatus and endTime are filled; id, name, price and the
        // rest stay at their defaults, so a zero id can mean the nested record was absent.
        HVipProduct hVipProduct = tgVipProduct.vipProduct;
        if (hVipProduct != null) {
            id = hVipProduct.id;
            tgUpName = hVipProduct.tgUpName;
            name = hVipProduct.name;
            intro = hVipProduct.intro;
            description = hVipProduct.description;
            orderUrl = hVipProduct.orderUrl;
            iosOrderUrl = hVipProduct.iosOrderUrl;
            productUrl = hVipProduct.productUrl;
            rightId = hVipProduct.rightId;
            price = hVipProduct.price;
            img = hVipProduct.img;
            priority = hVipProduct.priority;
            status = hVipProduct.status;
            createTime = hVipProduct.createTime;
            updateTime = hVipProduct.updateTime;
        }
    }
}
