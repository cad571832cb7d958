#!/usr/bin/env python3
"""Builds src/main/assets/databases/booksearch.db, the book's search index, from the chapters.

One row a paragraph of each chapter listed in assets/book/contents.json: the full-text table
booksearch(file, node, prose), where file is the chapter's asset path and node the paragraph's id.
Run it again whenever a chapter changes:  python3 build/booksearch.py
"""
import json, os, re, sqlite3
from html import unescape

assets = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
db_path = os.path.join(assets, 'databases', 'booksearch.db')
contents = json.load(open(os.path.join(assets, 'book', 'contents.json')))

if os.path.exists(db_path):
    os.remove(db_path)
db = sqlite3.connect(db_path)
db.execute('CREATE VIRTUAL TABLE booksearch USING fts3(file, node, prose)')
for chapter in contents['chapters']:
    text = open(os.path.join(assets, chapter['file']), encoding='utf-8').read()
    for node, prose in re.findall(r'<p id="([^"]+)">(.*?)</p>', text, re.S):
        db.execute('INSERT INTO booksearch (file, node, prose) VALUES (?, ?, ?)',
                   (chapter['file'], node, unescape(re.sub(r'<[^>]+>', '', prose))))
db.execute('PRAGMA user_version = 1')
db.commit()
db.execute('VACUUM')
db.close()
