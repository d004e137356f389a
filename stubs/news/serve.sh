#!/bin/sh
# Stand-in for the news site: serves this folder (feed.xml) over HTTP on 127.0.0.1, on the port given.
# Usage: stubs/news/serve.sh 8000   then point the "rssUrl" preference at http://127.0.0.1:8000/feed.xml
cd "$(dirname "$0")" && exec python3 -m http.server "${1:?port}" --bind 127.0.0.1
