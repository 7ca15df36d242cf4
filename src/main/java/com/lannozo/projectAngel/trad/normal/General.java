package com.lannozo.projectAngel.trad.normal;

/**
 * Plain data record for one general. Byte fields hold -128 to 127. headImgIndex is used directly
 * as an index into s_img_head, so it must be non-negative and within that array's length. The
 * seven skill slots and seven term slots are positional, one per skill or weapon.
 */
public class General {
	 
	 byte               ID         ;//武将ID
	 byte               spxIndex    ;//地图的角色（战斗时）的动画
	 byte               headImgIndex  ;//头像的图片索引
	 byte               vocationIndex ;//三文字（战斗时）的图片索引
	 byte               level      ;//武将的等级
	 short              exp        ;//经验值
	 short              hp         ;//体力
	 short              mp          ;//内力
	 short              sp         ;//士气
	 short              strength   ;//攻击力
	 short              cor        ;//体格
	 short              spirit     ;//精神力
	 short              agility    ;//敏捷
	 short              luck       ;//幸运
	 short              speed      ;//速度
	 byte               skillnum   ;//战技的数量
	 byte               skillOne   ;//第一个战技的序号
	 byte               skillTwo   ;//第二个战技的序号
	 byte               skillThree ;//第三个战技的序号
	 byte               skillFour  ;//第四个战技的序号
	 byte               skillFive  ;//第五个战技的序号
	 byte               skillSix   ;//第六个战技的序号
	 byte               skillSeven ;//第七个战技的序号
	 byte               element    ;//武将属性
	 byte               weaponType ;//装备类型
	 byte               oneTerm    ;//相性（装备第一个武器时）
	 byte               twoTerm    ;//相性（装备第二个武器时）
	 byte               threeTerm  ;//相性（装备第三个武器时）
	 byte               fourTerm   ;//相性（装备第四个武器时）
	 byte               fiveTerm   ;//相性（装备第五个武器时）
	 byte               sixTerm    ;//相性（装备第六个武器时）
	 byte               sevenTerm  ;//相性（装备第七个武器时）
	 byte               bootType   ;//战靴的类型
	 byte               closeType  ;//衣服的类型
	 short              curWeaponID ;//当前装备的武器的ID
	 short              curCloseID  ;//当前装备的衣服的ID
	 short              curStoneID  ;//当前装备的饰石的ID
	 short              curBootID   ;//当前装备的鞋子的ID
	 byte	            phyActErea;
	 
}
