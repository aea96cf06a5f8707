/*
 * Holds a three-level nested data shape with no behavior: the outer class has one field typed by a
 * static nested class, which has one field typed by a deeper class, which has three fields each
 * typed by a leaf class of String fields. Every field is public and mutable and there is no
 * constructor logic, so a reflective mapper can fill the tree by matching field names to keys. The
 * non-ASCII identifiers must stay exactly as written to keep matching those keys.
 */
package com.rentelin.toothdiary.model.entity;

public class TestEntity {

  public u5317u4eacBean 北京;

  /**
   * Each nested class is static, so it can be created on its own by reflection without an instance
   * of the enclosing class.
   */
  public static class u5317u4eacBean {

    public u5317u4eacu5e02Bean 北京市;

    public static class u5317u4eacu5e02Bean {

      public u4e1cu57ceu533aBean 东城区;
      public u897fu57ceu533aBean 西城区;
      public u671du9633u533aBean 朝阳区;

      /**
       * Leaf level: every field is a String and stays null until assigned, so a key that never
       * arrives leaves its field null.
       */
      public static class u4e1cu57ceu533aBean {
        public String 东华门街道;
        public String 东四街道;
        public String 东直门街道;
        public String 东花市街道;
        public String 交道口街道;
        public String 体育馆路街道;
        public String 前门街道;
        public String 北新桥街道;
        public String 和平里街道;
        public String 天坛街道;
        public String 安定门街道;
        public String 崇文门外街道;
        public String 建国门街道;
        public String 景山街道;
        public String 朝阳门街道;
        public String 永定门外街道;
        public String 龙潭街道;
      }

      public static class u897fu57ceu533aBean {
        public String 什刹海街道;
        public String 大栅栏街道;
        public String 天桥街道;
        public String 展览路街道;
        public String 广安门内街道;
        public String 广安门外街道;
        public String 德胜街道;
        public String 新街口街道;
        public String 月坛街道;
        public String 椿树街道;
        public String 牛街街道;
        public String 白纸坊街道;
        public String 西长安街街道;
        public String 金融街街道;
        public String 陶然亭街道;
      }

      /**
       * The largest leaf class, fixed at compile time, so a name not declared here has no field to
       * receive a value.
       */
      public static class u671du9633u533aBean {
        public String 三里屯街道;
        public String 亚运村街道;
        public String 八里庄街道;
        public String 六里屯街道;
        public String 劲松街道;
        public String 十八里店;
        public String 南磨房;
        public String 双井街道;
        public String 呼家楼街道;
        public String 和平街街道;
        public String 团结湖街道;
        public String 垡头街道;
        public String 大屯街道;
        public String 太阳宫;
        public String 奥运村街道;
        public String 孙河;
        public String 安贞街道;
        public String 三间房;
        public String 东坝;
        public String 东风;
        public String 将台;
        public String 小关街道;
        public String 小红门;
        public String 崔各庄;
        public String 左家庄街道;
        public String 常营;
        public String 平房;
        public String 建外街道;
        public String 望京开发街道;
        public String 望京街道;
        public String 朝外街道;
        public String 来广营;
        public String 潘家园街道;
        public String 王四营;
        public String 管庄;
        public String 豆各庄;
        public String 酒仙桥街道;
        public String 金盏;
        public String 首都机场街道;
        public String 香河园街道;
        public String 高碑店;
        public String 麦子店街道;
        public String 黑庄户;
      }
    }
  }
}
