/*
 * Numeric codes grouped into nested classes by topic: messages, files, links, media, profits,
 * goods, sorting, orders, exchanges, payments and users. Most groups start at 1, and several jump
 * to 11, 12, 13 or 21 for later states. PayStatus.UnPay is 0, the only zero code shown. Some
 * groups are non-static inner classes; Java still lets them declare static final primitives set
 * from constants, so callers reach them as Constants.Group.NAME with no instance. Byte groups and
 * int groups do not mix freely in method calls: an int such as PayType.WEIXIN must be cast to byte
 * before it is passed to PayFrom.getPayTypeText.
 */
package com.sydetia.jiyili.config;

/**
 * 常量
 */
public class Constants {
	
	/**
	 * NO is 2, not 0, so a yes/no field must be compared with YES; treating any non-zero value as
	 * yes would also accept NO.
	 */
	public static final byte YES = 1;
	public static final byte NO = 2;
	
	/**
	 * 介质消息实体类
	 *
	 */
	public final class MessageType {
		/**
		 * 系统消息
		 */
		public static final byte SYSTEM = 1;

		/**
		 * 商城消息
		 */
		public static final byte MALL = 2;

		/**
		 * 经纪人次收益消息
		 */
		public static final byte AGENT = 3;
	}

	/**
	 * 介质消息阅读状态
	 */
	public final class ReadStatus {
		/**
		 * 未读
		 */
		public static final byte UnRead = 1;

		/**
		 * 已读
		 */
		public static final byte Read = 2;
	}
	
	/**
	 * 文件类型
	 *
	 */
	public class FileType {
		/**
		 * 图片文件
		 */
		public static final byte IMAGE = 1;
		/**
		 * 视频文件
		 */
		public static final byte VIDEO = 2;
		
		/**
		 * 音频文件
		 */
		public static final byte MUSIC = 3;
		
		/**
		 * Word文件
		 */
		public static final byte WORD = 4;
	}

	/**
	 * 链接类型
	 *
	 */
	public static class LinkType {
		/**
		 * Codes 1, 2 and 3 are typed byte. Compared with an int they are widened, so an int 2
		 * equals LinkType.INNER without a cast.
		 */
		public static final byte OUTTER = 1;
		public static final byte INNER = 2;
		public static final byte ID = 3;
	}
	
	/**
	 * 强制更新
	 */
	public static final byte UPDATE_FORCE = 1;
	
	/**
	 * 分享介质类型
	 *
	 */
	public class MediaType {
		/**
		 * 公有
		 */
		public static final int Free = 1;
		/**
		 * 私有
		 */
		public static final int Pay = 2;
	}
	
	/**
	 * 介质级别
	 *
	 */
	public class MediaLevel {
		/**
		 * 一级
		 */
		public static final int LEVEL_1 = 1;
		/**
		 * 二级
		 */
		public static final int LEVEL_2 = 2;
		/**
		 * 三级
		 */
		public static final int LEVEL_3 = 3;
		/**
		 * 四级
		 */
		public static final int LEVEL_4 = 4;
	}
	
	/**
	 * 介质评论类型
	 *
	 */
	public static class CommentType {
		/**
		 * 评论
		 */
		public static final int CommentType_comment = 1;
		/**
		 * 回复
		 */
		public static final int CommentType_Reply = 2;
	}
	
	/**
	 * 收益类型
	 *
	 */
	public class ProfitType {
			/**
			 * 收听收益
			 */
			public static final int PROFIT_AUDIO = 1;
			/**
			 * 推荐收益
			 */
			public static final int PROFIT_RECOMMEND = 2;
			/**
			 * 线下门店收益
			 */
			public static final int PROFIT_UNDER_STORE = 3;
	}
	
	/**
	 * 收益列表显示 type
	 *
	 */
	public class ProfitIncomeType {
			/**
			 * 已提现
			 */
			public static final int PROFIT_INCOME_AUDIO = 1;
			/**
			 * 未提现
			 */
			public static final int PROFIT_INCOME_RECOMMEND = 2;
			/**
			 * 提现完成
			 */
			public static final int PROFIT_INCOME_WITHDRAW = 11;
	}
	
	/**
	 * 商品类型
	 *
	 */
	public class GoodsType {

			/**
			 * 图书
			 */
			public static final int GOODS_BOOK = 1;
			
			/**
			 * 文具
			 */
			public static final int GOODS_STATIONERY = 2;
			
			/**
			 * 衣服
			 */
			public static final int GOODS_CLOTH = 3;
			
			/**
			 * 食品
			 */
			public static final int GOODS_FOOD = 4;

			/**
			 * ALL
			 */
			public static final int GOODS_All = 5;
	}
	
	/**
	 * 排序类型
	 *
	 */
	public class SortType {
			/**
			 * 价格从高到低
			 */
			public static final int PRICE_UP = 1;
			
			/**
			 * 价格从低到高
			 */
			public static final int PRICE_DOWN = 2;
			
			/**
			 * 销量从低到高
			 */
			public static final int SALES_UP = 11;
			
			/**
			 * 销量从高到低
			 */
			public static final int SALES_DOWN = 12;
			
	}
	
	/**
	 * 订单状态
	 *
	 */
	public class OrderStatus {
			/**
			 * 待付款
			 */
			public static final int ORDER_OBLIGATION = 1;
			
			/**
			 * 待发货
			 */
			public static final int ORDER_PENDING_DELIVERY = 2;
			
			/**
			 * 待收货
			 */
			public static final int ORDER_WAITING_RECEIVE = 3;
			
			/**
			 * 已评价
			 */
			public static final int ORDER_EVALUATED = 4;
			
			/**
			 * 已完成
			 */
			public static final int ORDER_COMPLETED = 5;
			
			/**
			 * 付款中
			 */
			public static final int ORDER_PAYING = 6;
			
			/**
			 * 已取消
			 */
			public static final int ORDER_CANCELED = 11;
			
			/**
			 * 已作废
			 */
			public static final int ORDER_INVALID = 13;
	}
	
	/**
	 * 订单类型
	 *
	 */
	public class OrderType {
			/**
			 * 所有
			 */
			public static final int ORDER_All = 1;
			
			/**
			 * 待付款
			 */
			public static final int ORDER_PENDING_PAYMENT = 2;
			
			/**
			 * 待发货
			 */
			public static final int ORDER_PENDING_DELIVERY = 3;
			
			/**
			 * 待收货
			 */
			public static final int ORDER_RECEIVE = 4;
			
			/**
			 * 已评价
			 */
			public static final int ORDER_EVALUATED = 5;
			
	}
	
	/**
	 * 发布活动的类型
	 */
	public static class ReleaseActiveType {
			/**
			 * text
			 */
			public static final int RELEASEACTIVE_TEXT = 1;
			/**
			 * video
			 */
			public static final int RELEASEACTIVE_VIDEO = 2;
			/**
			 * photo
			 */
			public static final int RELEASEACTIVE_PHOTO = 3;
	}

	
	/**
	 * Exchange
	 *
	 */
	public class ExchangeGoodsStatusType {
			
			/**
			 * 等待掌柜回应
			 */
			public static final int EXCHANGE_WAITTING_SELLER_RECEIVE = 1;
			
			/**
			 * 掌柜同意
			 */
			public static final int EXCHANGE_SELLER_AGREE = 2;

			/**
			 * 掌柜拒绝
			 */
			public static final int EXCHANGE_SELLER_REFUSE = 3;
			
			/**
			 * 掌柜已付款
			 */
			public static final int EXCHANGE_SELLER_PAYED = 4;
			
			/**
			 *交换异常
			 */
			public static final int EXCHANGE_SELLER_PAYED_EXCEPTION = 5;
			
			/**
			 *取消交换
			 */
			public static final int EXCHANGE_CANCEL = 11;
	}

	/**
	 * 支付状态
	 */
	public static class PayStatus {
        /**
         *未支付
         */
        public static final byte UnPay = 0;

		/**
		 *  成功
		 */
		public static final byte Success = 1;
		
		/**
		 * 失败
		 */
		public static final byte Failure = 2;
		
		
		/**
		 * 退款中
		 */
		public static final byte Refunding = 3;

		/**
		 * 退款成功
		 */
		public static final byte RefundSuccess = 4;
		
		/**
		 * 退款失败
		 */
		public static final byte RefundFailure = 5;
		
		/**
		 * 支付中
		 */
		public static final byte Paying = 6;

		/**
		 * 金额异常
		 */
		public static final byte AmountsError = 11;

		/**
		 * 关闭订单
		 */
		public static final byte CloseAuto = 21;
	}

	/**
	 * 支付类型
	 *
	 */
	public static class PayFrom {
		/**
		 * 微信
		 */
		public static final byte WechatPay = 1;
		
		/**
		 * 支付宝
		 */
		public static final byte AliPay = 2;
		
		/**
		 * 连连支付
		 */
		public static final byte LianLian = 3;

        /**
         * 获取支付方式文字
         * @param status
         * @return
         */
        public static String getPayTypeText(byte status) {
            // Starts empty, so a code outside the three cases returns "" rather than null; for
            // example 3 gives "连连支付" and 4 gives "".
            String payTypeText = "";
            // A switch on the byte parameter compiles because each case label is a byte
            // compile-time constant of this class.
            switch (status) {
                // The values 1, 2 and 3 must stay distinct, since duplicate case labels would not
                // compile.
                case Constants.PayFrom.WechatPay:
                    payTypeText = "微信";
                    break;
                case Constants.PayFrom.AliPay:
                    payTypeText = "支付宝";
                    break;
                case Constants.PayFrom.LianLian:
                    payTypeText = "连连支付";
                    break;
                // The empty default leaves payTypeText as it was, and control falls through to the
                // return.
                default:
            }
            // Never null: the result is one of the three labels or the empty string.
            return payTypeText;
        }
	}

	/**
	 * 用户注册方式
	 *
	 */
	public static class UserRegisterType {
		/**
		 * 手机号注册登录
		 */
		public static final int Phone = 1;
	
		/**
		 * 邮箱注册登录
		 */
		public static final int Email = 2;
		
		/**
		 * QQ登录
		 */
		public static final int QQ = 3;
		
		/**
		 * 微信登录
		 */
		public static final int Wechat = 4;
		
		/**
		 * 微博登录
		 */
		public static final int Webo = 5;
	}
	
	/**
	 * 用户类型
	 *
	 */
	public static class UserType {
		/**
		 * 代理商(暂不做区分，patition统一为代理商)
		 */
		public static final int USERTYPE_AGENCY = 1;
		
		/**
		 * 线下门店
		 */
		public static final int USERTYPE_UNDERSTORE = 2;
		
		/**
		 * 普通会员（仅可查看公有介质）
		 */
		public static final int USERTYPE_NORMALUSER = 3;
	}

	/**
	 * 支付目的类型
	 */
	public static class PayTargetType {
		// 1：创建介质订单，2：创建实物商品物订单
		/**
		 * 创建介质订单
		 */
		public static final int MEDIA = 1;

		/**
		 * 创建实物商品物订单
		 */
		public static final int GOODS = 2;


	}

	/**
     * 支付方式
     */
    public static class PayType {
        // 1：微信，2：支付宝
        /**
         * 微信
         */
        public static final int WEIXIN = 1;

        /**
         * 支付宝
         */
        public static final int ALI = 2;


        /**
         * 银联
         */
        public static final int YINLIAN = 3;
    }
}
