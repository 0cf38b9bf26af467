package br.veltaren.youtube;

import java.util.List;

/**
 * Lista de videos lida de um feed do YouTube (ver YouTubeHelper).
 */
public class YouTubeVideoInfoList {

    public List<YouTubeVideoInfo> list;

    /**
     * Dados de um video do feed.
     */
    public static class YouTubeVideoInfo {
        public String title;
        public String date;
        /**
         * Page of the video (media$player).
         */
        public String url;
        /**
         * Stream of the video (media$content).
         */
        public String urlStreamming;
        public String thumbUrl;
        public int durationSeconds;
        public long viewCount;
    }
}
