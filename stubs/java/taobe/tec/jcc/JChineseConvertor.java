// Stand-in for taobe.tec.jcc (a Chinese simplified/traditional converter): not the vendor's
// library; only the members this app calls. It converts the common characters of a small table;
// any other character is kept as it is.
package taobe.tec.jcc;

public class JChineseConvertor {
    private static final String SIMPLIFIED =
            "这个们来时为说国会着过对么发后经还样现没动进种问开点实学关长门见听书读写买卖钱边话让给应该头变体战爱东车马鸟鱼龙风飞电脑网页题颜华语词认识记请谁谢论设计订评译试诗诉诚误调谈谋谓远运选连达迟适邮乡乐习亚产亲从仓价众优传伤伦侦倾兴养兰军农决冲况净减几凤击刘则刚创别剧办务劳势区医单卫历压厅县参双叶号叹吗员响图园圆场坏块坚报墙处备复夺奋奖妇妈娱孙宝宁审宪导寿将尔尘尝层属岁岛币师带帮广庄庙废异张弹归录彻忆忧怀态总恋恶悬惊惯户扑执扩扫扬扰抢护担拟拥择挂挡挥损换据摄摆敌数断无旧显晋晒晓暂术机杀杂权条极构枪柜标栏树桥梦检楼欢欧残毁气汉汤沟泪洁浅测济浓涛润涨温湾满滚灭灯灵灾炉炼热爷牵犹状独狮猎环琼画畅疗痒盖盘矿码础礼祸离积称稳穷竞笔笼类粮紧红级纪约纯纸纹线练组细终结绕络绝统继绩续维综绿编缘罗罚职联聪肃胜胆脏脚脸节芦苏苹范荣药获莱虽虾蚁蛮补装觉览视规观触誉讲许证询详课贝负贡财责贤败货质贩贪购贯贵费贴贸资赏赖赚赛赞赶趋跃践轨转轮软轻载较辆辈输辞迈违递邻郑酱释钟钢钥铁银铺链销锁错锅键闭闯闲间闷闹闻阅队阳阴阵阶际陆陈险随隐难雾静韩顶项顺须顾顿预领频额饭饮饰饱饿馆驰驱驶驻验骑骗鸡鸣黄齐龄";
    private static final String TRADITIONAL =
            "這個們來時為說國會著過對麼發後經還樣現沒動進種問開點實學關長門見聽書讀寫買賣錢邊話讓給應該頭變體戰愛東車馬鳥魚龍風飛電腦網頁題顏華語詞認識記請誰謝論設計訂評譯試詩訴誠誤調談謀謂遠運選連達遲適郵鄉樂習亞產親從倉價眾優傳傷倫偵傾興養蘭軍農決衝況淨減幾鳳擊劉則剛創別劇辦務勞勢區醫單衛歷壓廳縣參雙葉號嘆嗎員響圖園圓場壞塊堅報牆處備復奪奮獎婦媽娛孫寶寧審憲導壽將爾塵嘗層屬歲島幣師帶幫廣莊廟廢異張彈歸錄徹憶憂懷態總戀惡懸驚慣戶撲執擴掃揚擾搶護擔擬擁擇掛擋揮損換據攝擺敵數斷無舊顯晉曬曉暫術機殺雜權條極構槍櫃標欄樹橋夢檢樓歡歐殘毀氣漢湯溝淚潔淺測濟濃濤潤漲溫灣滿滾滅燈靈災爐煉熱爺牽猶狀獨獅獵環瓊畫暢療癢蓋盤礦碼礎禮禍離積稱穩窮競筆籠類糧緊紅級紀約純紙紋線練組細終結繞絡絕統繼績續維綜綠編緣羅罰職聯聰肅勝膽髒腳臉節蘆蘇蘋範榮藥獲萊雖蝦蟻蠻補裝覺覽視規觀觸譽講許證詢詳課貝負貢財責賢敗貨質販貪購貫貴費貼貿資賞賴賺賽贊趕趨躍踐軌轉輪軟輕載較輛輩輸辭邁違遞鄰鄭醬釋鐘鋼鑰鐵銀鋪鏈銷鎖錯鍋鍵閉闖閒間悶鬧聞閱隊陽陰陣階際陸陳險隨隱難霧靜韓頂項順須顧頓預領頻額飯飲飾飽餓館馳驅駛駐驗騎騙雞鳴黃齊齡";
    private static JChineseConvertor instance;

    private JChineseConvertor() {
    }

    public static JChineseConvertor getInstance() {
        if (instance == null) {
            instance = new JChineseConvertor();
        }
        return instance;
    }

    /** The text with each simplified character of the table replaced by its traditional form. */
    public String s2t(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int k = SIMPLIFIED.indexOf(c);
            sb.append(k < 0 ? c : TRADITIONAL.charAt(k));
        }
        return sb.toString();
    }
}
